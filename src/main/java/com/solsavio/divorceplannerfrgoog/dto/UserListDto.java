/*
 * Holds one share row of a list as plain strings for the sync JSON, read and written field by
 * field by SyncDto. Every value has an Lmd partner, and any field may be null, in which case its
 * key is left out.
 */
package com.solsavio.divorceplannerfrgoog.dto;

/**
 * A share row in the sync JSON, keyed by its email id.
 */
public class UserListDto {
	private String emailId;
	private String sortOrder;
	private String sortOrderLmd;
	/**
	 * Owner status and status are separate values with separate keys and Lmd strings; SyncDto
	 * keeps them apart.
	 */
	private String ownerStatus;
	private String ownerStatusLmd;
	private String status;
	private String statusLmd;
	/**
	 * The app id has its own Lmd, so it is written and read like any other value.
	 */
	private String appId;
	private String appIdLmd;

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getSortOrderLmd() {
		return sortOrderLmd;
	}

	public void setSortOrderLmd(String sortOrderLmd) {
		this.sortOrderLmd = sortOrderLmd;
	}

	public String getOwnerStatus() {
		return ownerStatus;
	}

	public void setOwnerStatus(String ownerStatus) {
		this.ownerStatus = ownerStatus;
	}

	public String getOwnerStatusLmd() {
		return ownerStatusLmd;
	}

	public void setOwnerStatusLmd(String ownerStatusLmd) {
		this.ownerStatusLmd = ownerStatusLmd;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusLmd() {
		return statusLmd;
	}

	public void setStatusLmd(String statusLmd) {
		this.statusLmd = statusLmd;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppIdLmd() {
		return appIdLmd;
	}

	public void setAppIdLmd(String appIdLmd) {
		this.appIdLmd = appIdLmd;
	}
}
