/*
 * Plain holder for one share row, with each field copied in and out through a getter and setter
 * that check nothing. The tests read a new list's owner row back through getUserList with account
 * TEMP. They expect ownerStatus 1 and an order equal to the list's place among the lists, for
 * example 3 for a third list.
 */
package com.solsavio.divorceplannerfrgoog.model;

/**
 * A share row of dpfr_user_list: one account's access to one list.
 */
public class UserList {
	/**
	 * Row id, 0 until it is set.
	 */
	private long id;
	/**
	 * The account key, which getUserList takes together with the list's link id.
	 */
	private String emailId;
	/**
	 * The list's link string, the same value that getMyListsLinkId returns for its title.
	 */
	private String myListsLinkId;
	private long maxDelta;
	/**
	 * Order, ownerStatus, status and appId each come with a Delta and an Lmd long. The tests show
	 * the Delta taking the list's client delta at the last change of that value: orderDelta
	 * becomes 2 when a new list at delta 1 is first moved up.
	 */
	private int order;
	private long orderDelta;
	private long orderLmd;
	private int ownerStatus;
	private long ownerStatusDelta;
	private long ownerStatusLmd;
	private int status;
	private long statusDelta;
	private long statusLmd;
	private int appId;
	private long appIdDelta;
	private long appIdLmd;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getMyListsLinkId() {
		return myListsLinkId;
	}

	public void setMyListsLinkId(String myListsLinkId) {
		this.myListsLinkId = myListsLinkId;
	}

	public long getMaxDelta() {
		return maxDelta;
	}

	public void setMaxDelta(long maxDelta) {
		this.maxDelta = maxDelta;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public long getOrderDelta() {
		return orderDelta;
	}

	public void setOrderDelta(long orderDelta) {
		this.orderDelta = orderDelta;
	}

	public long getOrderLmd() {
		return orderLmd;
	}

	public void setOrderLmd(long orderLmd) {
		this.orderLmd = orderLmd;
	}

	public int getOwnerStatus() {
		return ownerStatus;
	}

	public void setOwnerStatus(int ownerStatus) {
		this.ownerStatus = ownerStatus;
	}

	public long getOwnerStatusDelta() {
		return ownerStatusDelta;
	}

	public void setOwnerStatusDelta(long ownerStatusDelta) {
		this.ownerStatusDelta = ownerStatusDelta;
	}

	public long getOwnerStatusLmd() {
		return ownerStatusLmd;
	}

	public void setOwnerStatusLmd(long ownerStatusLmd) {
		this.ownerStatusLmd = ownerStatusLmd;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getStatusDelta() {
		return statusDelta;
	}

	public void setStatusDelta(long statusDelta) {
		this.statusDelta = statusDelta;
	}

	public long getStatusLmd() {
		return statusLmd;
	}

	public void setStatusLmd(long statusLmd) {
		this.statusLmd = statusLmd;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public long getAppIdDelta() {
		return appIdDelta;
	}

	public void setAppIdDelta(long appIdDelta) {
		this.appIdDelta = appIdDelta;
	}

	public long getAppIdLmd() {
		return appIdLmd;
	}

	public void setAppIdLmd(long appIdLmd) {
		this.appIdLmd = appIdLmd;
	}
}
