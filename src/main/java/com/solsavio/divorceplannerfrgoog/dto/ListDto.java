/*
 * Holds one list for the sync JSON: its guid, title and status with Lmd strings, a list-level sync
 * status, four delta counters as text, and the categories, items and share rows sent with it.
 * SyncDto writes and reads every field; a null child list means its key was absent or is left out,
 * while an empty list stands for an empty JSON array.
 */
package com.solsavio.divorceplannerfrgoog.dto;

import java.util.List;

/**
 * A list in the sync JSON with its sync counters and the categories, items and share rows sent with it.
 */
public class ListDto {
	private String listGuid;
	private String title;
	private String titleLmd;
	private String status;
	private String statusLmd;
	/**
	 * Separate from SyncDto's own syncStatus: this one is written per list under
	 * JSON_KEY_LIST_SYNC_STATUS.
	 */
	private String syncStatus;
	/**
	 * The four counters are kept as text, so a number in the JSON, such as 42, is read back as the
	 * string "42" by SyncDto.get.
	 */
	private String serverDeltaAfterSync;
	private String clientDeltaSyncedWithServer;
	private String clientsServerDeltaBeforeSync;
	private String clientsClientDeltaSentToServer;
	/**
	 * These three lists start null; SyncDto.listFromJson sets each only when its key holds an
	 * array.
	 */
	private List<CategoryDto> categories;
	private List<ItemDto> items;
	private List<UserListDto> userLists;

	public String getListGuid() {
		return listGuid;
	}

	public void setListGuid(String listGuid) {
		this.listGuid = listGuid;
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

	public String getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(String syncStatus) {
		this.syncStatus = syncStatus;
	}

	public String getServerDeltaAfterSync() {
		return serverDeltaAfterSync;
	}

	public void setServerDeltaAfterSync(String serverDeltaAfterSync) {
		this.serverDeltaAfterSync = serverDeltaAfterSync;
	}

	public String getClientDeltaSyncedWithServer() {
		return clientDeltaSyncedWithServer;
	}

	public void setClientDeltaSyncedWithServer(String clientDeltaSyncedWithServer) {
		this.clientDeltaSyncedWithServer = clientDeltaSyncedWithServer;
	}

	public String getClientsServerDeltaBeforeSync() {
		return clientsServerDeltaBeforeSync;
	}

	public void setClientsServerDeltaBeforeSync(String clientsServerDeltaBeforeSync) {
		this.clientsServerDeltaBeforeSync = clientsServerDeltaBeforeSync;
	}

	public String getClientsClientDeltaSentToServer() {
		return clientsClientDeltaSentToServer;
	}

	public void setClientsClientDeltaSentToServer(String clientsClientDeltaSentToServer) {
		this.clientsClientDeltaSentToServer = clientsClientDeltaSentToServer;
	}

	public List<CategoryDto> getCategories() {
		return categories;
	}

	public void setCategories(List<CategoryDto> categories) {
		this.categories = categories;
	}

	public List<ItemDto> getItems() {
		return items;
	}

	public void setItems(List<ItemDto> items) {
		this.items = items;
	}

	public List<UserListDto> getUserLists() {
		return userLists;
	}

	public void setUserLists(List<UserListDto> userLists) {
		this.userLists = userLists;
	}
}
