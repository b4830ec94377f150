package com.solsavio.divorceplannerfrgoog.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.solsavio.divorceplannerfrgoog.dto.CategoryDto;
import com.solsavio.divorceplannerfrgoog.dto.ItemDto;
import com.solsavio.divorceplannerfrgoog.dto.ListDto;
import com.solsavio.divorceplannerfrgoog.dto.SyncDto;
import com.solsavio.divorceplannerfrgoog.dto.UserListDto;
import com.solsavio.divorceplannerfrgoog.model.Category;
import com.solsavio.divorceplannerfrgoog.model.ItemList;
import com.solsavio.divorceplannerfrgoog.model.MyList;
import com.solsavio.divorceplannerfrgoog.model.UserList;
import com.solsavio.divorceplannerfrgoog.utility.GeneralUtility;
import java.util.ArrayList;
import java.util.List;

/**
 * Local database queries and cloud sync: reads lists, categories, items and user lists
 * into sync data transfer objects, and applies sync results returned from the server.
 */
public class DBHelper {
	private SQLiteDatabase db;
	private final DBOpenHelper dbOpenHelper;
	
	/**
	 * Starts no transaction of its own. I_MAX_DELTA is overwritten with delta, not compared, so
	 * delta must be at least the row's earlier max. Returns the number of rows updated, which is 0
	 * when clientId matches no row (a null id gives "_id = null", which never matches).
	 */
	private int editItemOrderWithoutTransaction(Long clientId, int newOrder, long delta) {
		long lastMaintenanceDate = GeneralUtility.getCurrentTime();
    	ContentValues values = new ContentValues();
    	values.put("I_ORDER", newOrder);
		values.put("I_ORDER_DELTA", delta);
		values.put("I_ORDER_LMD", lastMaintenanceDate);
		values.put("I_MAX_DELTA", delta);
    	return db.update("dpfr_list", values,
    			"_id = " + clientId, null);
	}
    
    /**
     * Returns 0 both when the list has no categories and when the query fails, so callers cannot
     * tell the two apart.
     */
    private int getMaxCategoryOrder(String myListsLinkId) {
    	Cursor cursor = null;
		try {
			cursor = db.query(false, "dpfr_category",
					null,
					"ML_ID = ?",
					new String[] { myListsLinkId }, null, null,
					"C_ORDER DESC ", "1");
			if (cursor == null || cursor.getCount() < 1) {
				return 0;
			} else {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
				}
				int maxOrder = cursor.getInt(cursor.getColumnIndex("C_ORDER"));
				return maxOrder;
			}
		} catch (Exception e) {
			Log.e("uc_cat_query", "Unable to query for maximum category order ", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return 0;
    }

    /**
     * Returns 0 when no row has this ML_ID or the query fails. If several rows match, the first
     * one is used.
     */
    private long getCurrentLatestClientDelta(String myListsLinkId) {
    	Cursor cursor = null;
		try {
			cursor = db.query(
					false,
					"dpfr_my_lists",
					null,
					"ML_ID = ?",
					new String[] { myListsLinkId },
					null,
					null, null, null);
			if (cursor == null || cursor.getCount() < 1) {
				return 0;
			} else {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
				}
				return cursor.getLong(cursor.getColumnIndex("ML_CURR_LATEST_CLIENT_DELTA"));
			}
		} catch (Exception e) {
			Log.e("uc_mylists_query", "Unable to query for current latest client delta ", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return 0;
    }
    
    public String getUsername() {
    	return dbOpenHelper.getUsername(db);
    }
    
    /**
     * Returns null unless exactly one settings row has key 'p', so duplicate rows also give null.
     */
    public String getCloudPassword() {
    	Cursor cursor = null;
		try {
			cursor = db.query(
					false,
					"dpfr_settings",
					null,
					"SE_KEY = 'p'",
					null,
					null,
					null, null, null);
			if (cursor == null || cursor.getCount() > 1 || cursor.getCount() < 1) {
				return null;
			} else {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
				}
				return cursor.getString(cursor.getColumnIndex("SE_VALUE"));
			}
		} catch (Exception e) {
			Log.e("uc_settings_query", "Unable to query for cloud password ", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return null;
    }

    /**
     * Builds the sync request. Every list goes into the request, so the server always gets each
     * list's guid and its server delta before sync. Only fields changed since the last synced
     * client delta carry values. This method also writes delta markers to the database before
     * returning.
     */
    public String getSyncableContent() {
		SyncDto syncDto = new SyncDto();

		List<ListDto> myListDtos = new ArrayList<ListDto>();
		syncDto.setMyLists(myListDtos);

		List<MyList> dbMyListsForUpdate = getAllListsForSync();
		for (MyList dbMyListForUpdate : dbMyListsForUpdate) {
			ListDto myListDto = new ListDto();

			// Added before any change check, so a list with nothing to send still appears, holding
			// just its guid and server delta.
			myListDtos.add(myListDto);

			myListDto.setListGuid(dbMyListForUpdate.getMyListsLinkId());
			myListDto.setClientsServerDeltaBeforeSync(
					(dbMyListForUpdate.getServerDeltaAlreadySyncedWithClient()) + "");

			boolean isChangesAvailable = false;
			// Deltas count up per list. For example, current latest 12 and synced 9 give
			// sinceDelta 9, and only fields whose delta is 10, 11 or 12 are sent.
			if (dbMyListForUpdate.getCurrentLatestClientDelta() > 
					dbMyListForUpdate.getClientDeltaSyncedWithServer()) {
				long sinceDelta = 
						dbMyListForUpdate.getClientDeltaSyncedWithServer();
				// The max delta only gates the list's own title and status. Categories, items and
				// user lists are still queried below even when it is not above sinceDelta.
				if (dbMyListForUpdate.getMaxDelta() > sinceDelta) {
					if (dbMyListForUpdate.getTitleDelta() > sinceDelta) {
						isChangesAvailable = true;

						myListDto.setTitle(dbMyListForUpdate.getTitle());
						myListDto.setTitleLmd((dbMyListForUpdate.getTitleLmd()) + "");
					}
					if (dbMyListForUpdate.getStatusDelta() > sinceDelta) {
						isChangesAvailable = true;

						myListDto.setStatus(dbMyListForUpdate.getStatus() + "");
						myListDto.setStatusLmd((dbMyListForUpdate.getStatusLmd()) + "");
					}
				}				
				List<CategoryDto> myTempCategoryDtos = 
						getSyncableCategoryUpdates(
								sinceDelta, dbMyListForUpdate.getMyListsLinkId());
				if (myTempCategoryDtos != null && myTempCategoryDtos.size() > 0) {
					isChangesAvailable = true;

					myListDto.setCategories(myTempCategoryDtos);
				}
				List<ItemDto> myTempItemDtos = 
						getSyncableItemUpdates(
								sinceDelta, dbMyListForUpdate.getMyListsLinkId());
				if (myTempItemDtos != null && myTempItemDtos.size() > 0) {
					isChangesAvailable = true;

					myListDto.setItems(myTempItemDtos);
				}
				List<UserListDto> myTempUserListDtos = 
						getSyncableUserListUpdates(
								sinceDelta, dbMyListForUpdate.getMyListsLinkId());
				if (myTempUserListDtos != null && myTempUserListDtos.size() > 0) {
					isChangesAvailable = true;

					myListDto.setUserLists(myTempUserListDtos);
				}
			}
			// With nothing to send, the list counts as synced up to its current delta right away,
			// and no sent-to-server marker is written.
			if (!isChangesAvailable) {
				updateClientDeltaSyncedWithServer(
						dbMyListForUpdate.getMyListsLinkId(), dbMyListForUpdate.getCurrentLatestClientDelta());
				continue;
			}
			// When changes are sent, only the sent-to-server delta is recorded here. The
			// synced-with-server marker keeps its old value.
			myListDto.setClientsClientDeltaSentToServer(
					(dbMyListForUpdate.getCurrentLatestClientDelta()) + "");
			updateClientDeltaSentToServer(
					dbMyListForUpdate.getMyListsLinkId(), dbMyListForUpdate.getCurrentLatestClientDelta());
		}
		return syncDto.toJson();
    }
    
    /**
     * One DTO per category returned for sync. The guid is always set, and each other field only
     * when its own delta is above sinceDelta. The list guid itself comes from the enclosing list
     * DTO, so only its last-maintenance date is set here.
     */
    private List<CategoryDto> getSyncableCategoryUpdates(long sinceDelta, String myListsLinkId) {
		List<CategoryDto> categoryDtos = new ArrayList<CategoryDto>();

		List<Category> dbCategoryUpdates = getAllCategoriesForSync(sinceDelta, myListsLinkId);
		for (Category dbCategoryUpdate : dbCategoryUpdates) {
			CategoryDto categoryDto = new CategoryDto();

			categoryDto.setCategoryGuid(dbCategoryUpdate.getListLinkId());
			if (dbCategoryUpdate.getMyListsLinkIdDelta() > sinceDelta) {
				categoryDto.setListGuidLmd((dbCategoryUpdate.getMyListsLinkIdLmd()) + "");
			}
			if (dbCategoryUpdate.getTitleDelta() > sinceDelta) {
				categoryDto.setTitle(dbCategoryUpdate.getTitle());
				categoryDto.setTitleLmd((dbCategoryUpdate.getTitleLmd()) + "");
			}
			if (dbCategoryUpdate.getOrderDelta() > sinceDelta) {
				categoryDto.setSortOrder((dbCategoryUpdate.getOrder()) + "");
				categoryDto.setSortOrderLmd((dbCategoryUpdate.getOrderLmd()) + "");
			}
			if (dbCategoryUpdate.getStatusDelta() > sinceDelta) {
				categoryDto.setStatus(dbCategoryUpdate.getStatus() + "");
				categoryDto.setStatusLmd(dbCategoryUpdate.getStatusLmd() + "");
			}
			categoryDtos.add(categoryDto);
		}
		return categoryDtos;
	}

	/**
	 * Same rule as categories. A field goes out only when its delta is above sinceDelta, and the
	 * item guid is always present.
	 */
	private List<ItemDto> getSyncableItemUpdates(long sinceDelta, String myListsLinkId) {
		List<ItemDto> itemDtos = new ArrayList<ItemDto>();

		List<ItemList> dbItemUpdates = getAllItemsForSync(sinceDelta, myListsLinkId);
		for (ItemList dbItemUpdate : dbItemUpdates) {
			ItemDto itemDto = new ItemDto();

			itemDto.setItemGuid(dbItemUpdate.getItemId());
			if (dbItemUpdate.getCategoryLinkIdDelta() > sinceDelta) {
				itemDto.setCategoryGuid(dbItemUpdate.getCategoryLinkId());
				itemDto.setCategoryGuidLmd("" + dbItemUpdate.getCategoryLinkIdLmd());
			}
			if (dbItemUpdate.getMyListsLinkIdDelta() > sinceDelta) {
				itemDto.setListGuidLmd("" + dbItemUpdate.getMyListsLinkIdLmd());
			}
			if (dbItemUpdate.getTitleDelta() > sinceDelta) {
				itemDto.setTitle(dbItemUpdate.getTitle());
				itemDto.setTitleLmd("" + dbItemUpdate.getTitleLmd());
			}
			if (dbItemUpdate.getOrderDelta() > sinceDelta) {
				itemDto.setSortOrder("" + dbItemUpdate.getOrder());
				itemDto.setSortOrderLmd("" + dbItemUpdate.getOrderLmd());
			}
			if (dbItemUpdate.getNotesDelta() > sinceDelta) {
				itemDto.setNotes(dbItemUpdate.getNotes());
				itemDto.setNotesLmd("" + dbItemUpdate.getNotesLmd());
			}
			if (dbItemUpdate.getStateDelta() > sinceDelta) {
				itemDto.setState(dbItemUpdate.getState() + "");
				itemDto.setStateLmd(dbItemUpdate.getStateLmd() + "");
			}
			if (dbItemUpdate.getQuantityDelta() > sinceDelta) {
				itemDto.setQuantity(dbItemUpdate.getQuantity() + "");
				itemDto.setQuantityLmd(dbItemUpdate.getQuantityLmd() + "");
			}
			if (dbItemUpdate.getMeasurementAmountDelta() > sinceDelta) {
				itemDto.setMeasurementAmount(dbItemUpdate.getMeasurementAmount() + "");
				itemDto.setMeasurementAmountLmd(dbItemUpdate.getMeasurementAmountLmd() + "");
			}
			if (dbItemUpdate.getMeasurementUnitDelta() > sinceDelta) {
				itemDto.setMeasurementUnit(dbItemUpdate.getMeasurementUnit());
				itemDto.setMeasurementUnitLmd(dbItemUpdate.getMeasurementUnitLmd() + "");
			}
			if (dbItemUpdate.getStatusDelta() > sinceDelta) {
				itemDto.setStatus(dbItemUpdate.getStatus() + "");
				itemDto.setStatusLmd(dbItemUpdate.getStatusLmd() + "");
			}
			itemDtos.add(itemDto);
		}
		return itemDtos;
	}
	
	/**
	 * User lists are keyed by email id, which is always sent. Other fields go out only when their
	 * delta is above sinceDelta.
	 */
	private List<UserListDto> getSyncableUserListUpdates(long sinceDelta, String myListsLinkId) {
		List<UserListDto> userListDtos = new ArrayList<UserListDto>();

		List<UserList> dbUserListUpdates = getAllUserListsForSync(sinceDelta, myListsLinkId);
		for (UserList dbUserListUpdate : dbUserListUpdates) {
			UserListDto userListDto = new UserListDto();

			userListDto.setEmailId(dbUserListUpdate.getEmailId());
			if (dbUserListUpdate.getOrderDelta() > sinceDelta) {
				userListDto.setSortOrder(dbUserListUpdate.getOrder() + "");
				userListDto.setSortOrderLmd(dbUserListUpdate.getOrderLmd() + "");
			}
			if (dbUserListUpdate.getOwnerStatusDelta() > sinceDelta) {
				userListDto.setOwnerStatus(dbUserListUpdate.getOwnerStatus() + "");
				userListDto.setOwnerStatusLmd(dbUserListUpdate.getOwnerStatusLmd() + "");
			}
			if (dbUserListUpdate.getStatusDelta() > sinceDelta) {
				userListDto.setStatus(dbUserListUpdate.getStatus() + "");
				userListDto.setStatusLmd(dbUserListUpdate.getStatusLmd() + "");
			}
			if (dbUserListUpdate.getAppIdDelta() > sinceDelta) {
				userListDto.setAppId(dbUserListUpdate.getAppId() + "");
				userListDto.setAppIdLmd(dbUserListUpdate.getAppIdLmd() + "");
			}
			userListDtos.add(userListDto);
		}
		return userListDtos;
	}

	/**
	 * Returns 55 only when the overall status and every list status are 55. A missing or
	 * non-numeric status makes Integer.parseInt throw NumberFormatException out of this method.
	 */
	public int applyCloudSyncChanges(String syncableContent) {
		SyncDto syncDto = new SyncDto();
		syncDto.fromJson(syncableContent);

		// 55: sync complete, 57: sync failed with an exception
		int globalSyncOperationStatus = Integer.parseInt(syncDto.getSyncStatus());
		// Server list changes are applied only when the overall status is 55. Any other value is
		// returned unchanged, and nothing is written.
		if (globalSyncOperationStatus == 55) {
			List<ListDto> serverListDtos = syncDto.getMyLists();
			if (serverListDtos != null) {
				for (ListDto myListDto : serverListDtos) {
					int listSpecificStatus = Integer.parseInt(myListDto.getSyncStatus());
					if (listSpecificStatus != 55) {
						globalSyncOperationStatus = getConsolidatedSyncStatus(
								globalSyncOperationStatus, listSpecificStatus);
					}
					// Server updates are applied even when this list reported a status other than
					// 55. A failure in one list is folded in as 57, and the remaining lists are
					// still processed.
					try {
						updateServerSyncUpdates(myListDto);
					} catch (Exception e) {
						globalSyncOperationStatus = getConsolidatedSyncStatus(
								globalSyncOperationStatus, 57);
					}
				}
			}
		}
		return globalSyncOperationStatus;
	}
}
