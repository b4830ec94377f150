/*
 * Holds one list row in memory: its link id, an int order, title and status each with a long Delta
 * and Lmd, a maxDelta, and four long counters used in syncing. This class only stores the values
 * and does no arithmetic on them; every number starts at 0 on a new object.
 */
package com.solsavio.divorceplannerfrgoog.model;

/**
 * A list row of dpfr_my_lists with its sync counters.
 */
public class MyList {
	private long id;
	/**
	 * myListsLinkId is a string; id is a separate long.
	 */
	private String myListsLinkId;
	/**
	 * order is a plain int with no Delta or Lmd, unlike the title and status.
	 */
	private int order;
	private long maxDelta;
	private String title;
	private long titleDelta;
	private long titleLmd;
	private int status;
	private long statusDelta;
	private long statusLmd;
	/**
	 * The four counters are independent fields; setting one never changes another, so no ordering
	 * between them is enforced by this class.
	 */
	private long currentLatestClientDelta;
	private long clientDeltaSentToServer;
	private long clientDeltaSyncedWithServer;
	/**
	 * Unlike ListDto's counters, which are strings, these are longs, so a value taken from ListDto
	 * needs parsing first.
	 */
	private long serverDeltaAlreadySyncedWithClient;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getMyListsLinkId() {
		return myListsLinkId;
	}

	public void setMyListsLinkId(String myListsLinkId) {
		this.myListsLinkId = myListsLinkId;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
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

	public long getCurrentLatestClientDelta() {
		return currentLatestClientDelta;
	}

	public void setCurrentLatestClientDelta(long currentLatestClientDelta) {
		this.currentLatestClientDelta = currentLatestClientDelta;
	}

	public long getClientDeltaSentToServer() {
		return clientDeltaSentToServer;
	}

	public void setClientDeltaSentToServer(long clientDeltaSentToServer) {
		this.clientDeltaSentToServer = clientDeltaSentToServer;
	}

	public long getClientDeltaSyncedWithServer() {
		return clientDeltaSyncedWithServer;
	}

	public void setClientDeltaSyncedWithServer(long clientDeltaSyncedWithServer) {
		this.clientDeltaSyncedWithServer = clientDeltaSyncedWithServer;
	}

	public long getServerDeltaAlreadySyncedWithClient() {
		return serverDeltaAlreadySyncedWithClient;
	}

	public void setServerDeltaAlreadySyncedWithClient(long serverDeltaAlreadySyncedWithClient) {
		this.serverDeltaAlreadySyncedWithClient = serverDeltaAlreadySyncedWithClient;
	}
}
