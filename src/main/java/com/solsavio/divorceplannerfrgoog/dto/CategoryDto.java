/*
 * Holds one category of a list as plain strings for the sync JSON, which SyncDto builds from and
 * fills into these fields. Every value is paired with an Lmd string, and SyncDto writes and reads
 * the two as separate keys.
 */
package com.solsavio.divorceplannerfrgoog.dto;

/**
 * A category in the sync JSON; a field is sent with its last-modified time.
 */
public class CategoryDto {
	private String categoryGuid;
	/**
	 * Only the Lmd of the list link travels here; which list the category belongs to follows from
	 * the ListDto whose categories hold it.
	 */
	private String listGuidLmd;
	private String title;
	private String titleLmd;
	private String sortOrder;
	private String sortOrderLmd;
	private String status;
	private String statusLmd;

	public String getCategoryGuid() {
		return categoryGuid;
	}

	public void setCategoryGuid(String categoryGuid) {
		this.categoryGuid = categoryGuid;
	}

	public String getListGuidLmd() {
		return listGuidLmd;
	}

	public void setListGuidLmd(String listGuidLmd) {
		this.listGuidLmd = listGuidLmd;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleLmd() {
		return titleLmd;
	}

	public void setTitleLmd(String titleLmd) {
		this.titleLmd = titleLmd;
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
}
