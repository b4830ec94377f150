/*
 * Holds one category row in memory with typed values: order and status as ints, and for each
 * synced value a long Delta and a long Lmd. The link to its list, myListsLinkId, carries its own
 * Delta and Lmd like a value field. Unlike CategoryDto, which holds every value as text, these are
 * numbers, so moving between the two needs a conversion.
 */
package com.solsavio.divorceplannerfrgoog.model;

/**
 * A category row of dpfr_category; listLinkId is its C_ID.
 */
public class Category {
	/**
	 * id is a long, separate from the string listLinkId; a new object has id 0, and every Delta
	 * and Lmd 0, until set.
	 */
	private long id;
	private String listLinkId;
	private String myListsLinkId;
	private long myListsLinkIdDelta;
	private long myListsLinkIdLmd;
	/**
	 * maxDelta is stored on its own and is not computed from the other Delta fields by this class.
	 */
	private long maxDelta;
	private String title;
	private long titleDelta;
	private long titleLmd;
	private int status;
	private long statusDelta;
	private long statusLmd;
	/**
	 * order is an int, whereas CategoryDto's sortOrder is a string.
	 */
	private int order;
	private long orderDelta;
	private long orderLmd;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getListLinkId() {
		return listLinkId;
	}

	public void setListLinkId(String listLinkId) {
		this.listLinkId = listLinkId;
	}

	public String getMyListsLinkId() {
		return myListsLinkId;
	}

	public void setMyListsLinkId(String myListsLinkId) {
		this.myListsLinkId = myListsLinkId;
	}

	public long getMyListsLinkIdDelta() {
		return myListsLinkIdDelta;
	}

	public void setMyListsLinkIdDelta(long myListsLinkIdDelta) {
		this.myListsLinkIdDelta = myListsLinkIdDelta;
	}

	public long getMyListsLinkIdLmd() {
		return myListsLinkIdLmd;
	}

	public void setMyListsLinkIdLmd(long myListsLinkIdLmd) {
		this.myListsLinkIdLmd = myListsLinkIdLmd;
	}

	public long getMaxDelta() {
		return maxDelta;
	}

	public void setMaxDelta(long maxDelta) {
		this.maxDelta = maxDelta;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getTitleDelta() {
		return titleDelta;
	}

	public void setTitleDelta(long titleDelta) {
		this.titleDelta = titleDelta;
	}

	public long getTitleLmd() {
		return titleLmd;
	}

	public void setTitleLmd(long titleLmd) {
		this.titleLmd = titleLmd;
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
}
