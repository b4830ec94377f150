/*
 * Stores checklists in one SQLite database: lists, their categories and items, per-user share
 * rows, key/value settings and a single pending copy/move entry. Each content change raises the
 * list's counter ML_CURR_LATEST_CLIENT_DELTA and stamps the changed columns with that value and
 * the current time. getSyncableContent later sends whatever sits above the last value the server
 * confirmed, and applyCloudSyncChanges merges server fields that carry newer times. Deletion
 * mostly sets status columns, and most reads keep to rows with status 1. Public methods open a
 * transaction and call the ...WithoutTransaction helpers, which rely on the caller's transaction,
 * while the nested DBOpenHelper creates, seeds and upgrades the schema.
 */
package com.solsavio.divorceplannerfrgoog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;
import com.solsavio.divorceplannerfrgoog.R;
import com.solsavio.divorceplannerfrgoog.constants.Constants;
import com.solsavio.divorceplannerfrgoog.dto.CategoryDto;
import com.solsavio.divorceplannerfrgoog.dto.ItemDto;
import com.solsavio.divorceplannerfrgoog.dto.ListDto;
import com.solsavio.divorceplannerfrgoog.dto.SyncDto;
import com.solsavio.divorceplannerfrgoog.dto.UserListDto;
import com.solsavio.divorceplannerfrgoog.model.Category;
import com.solsavio.divorceplannerfrgoog.model.FileRow;
import com.solsavio.divorceplannerfrgoog.model.IPasteable;
import com.solsavio.divorceplannerfrgoog.model.ItemList;
import com.solsavio.divorceplannerfrgoog.model.MyList;
import com.solsavio.divorceplannerfrgoog.model.PasteableCategory;
import com.solsavio.divorceplannerfrgoog.model.PasteableItem;
import com.solsavio.divorceplannerfrgoog.model.PasteableList;
import com.solsavio.divorceplannerfrgoog.model.UserList;
import com.solsavio.divorceplannerfrgoog.utility.CsvReader;
import com.solsavio.divorceplannerfrgoog.utility.GeneralUtility;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Used as one shared instance. getDBHelper builds it, and cleanup closes and discards it, after
 * which the next getDBHelper opens the database again. Every method works on the one db handle
 * held here.
 */
public class DBHelper {

	/**
	 * Created lazily by getDBHelper and reset to null by cleanup.
	 */
	private static DBHelper dbHelper=null;
	/**
	 * Besides opening the database, it creates empty lists, imports lists and reads the username;
	 * those calls receive db from here.
	 */
	private final DBOpenHelper dbOpenHelper;
	/**
	 * Writable handle opened by establishDb and set to null by close; every query and transaction
	 * below goes through it.
	 */
	private SQLiteDatabase db;
	/**
	 * Handed to each pasteable that getPasteable builds.
	 */
	private Context ctx;
	
	private DBHelper(Context context) {
		// The database name and Constants.DB_VERSION decide whether opening it runs onCreate,
		// onUpgrade or neither.
		dbOpenHelper = new DBOpenHelper(context, "j_dpfr_checklist", null, 
				Constants.DB_VERSION);
		// Opens the handle inside the constructor, so creation or upgrade happens here.
		// DBOpenHelper has already received the context through its own constructor, and
		// prepopulateDb needs it during onCreate.
		establishDb();
		ctx = context;
	}
	
	/**
	 * Only the first call opens the database; later calls keep the existing handle.
	 */
	public void establishDb() {
		if (db == null) {
			db = dbOpenHelper.getWritableDatabase();
		}
		
	}

	    
	/**
	 * The context passed on the first call is the one kept. Later contexts are ignored until
	 * cleanup resets the instance.
	 */
	public static DBHelper getDBHelper(Context context) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		return dbHelper;
	}
	
	/**
	 * Clears any pending copy/move entry before closing, so a cut or copy does not outlive the
	 * helper. Does nothing when no instance exists.
	 */
	public static void cleanup() {
		if (dbHelper != null) {
			dbHelper.clearCopyMoveTable();
			dbHelper.close();
			dbHelper = null;
		}
	}
	
	/**
	 * Swallows and logs any failure, for callers that must go on regardless.
	 */
	public void clearCopyMoveTable() {
		try {
			clearCopyMoveTableWithException();
		}
		catch (Exception exception) {
			Log.e("uc_cop_mov", "Exception while trying to delete entries in copy move table", exception);
		}
	}
	
	/**
	 * Removes every row of dpfr_copmov and lets exceptions through. Inside a paste or copyOrMove
	 * transaction, a failure here therefore rolls that transaction back.
	 */
	public void clearCopyMoveTableWithException() {
		db.delete("dpfr_copmov", null, null);
	}
	
	/**
	 * Private and reached only through cleanup; the null check makes a second call harmless.
	 */
	private void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}
	
	/**
	 * Copies every category and item of the source list into the target list; for a move it then
	 * soft-deletes the source list and its contents. Returns false when a list is missing or
	 * anything throws. In both cases setTransactionSuccessful is skipped, so endTransaction rolls
	 * back every insert.
	 */
	public boolean pasteListIntoList(Long sourceListId, Long targetListId, int copyOrMove) {
		db.beginTransaction();
		try {
			// getMyList returns null when no single row has this _id. The early return then ends
			// the transaction without committing.
			MyList sourceMyList = getMyList(sourceListId);
			if (sourceMyList == null) return false;
			
			MyList targetMyList = getMyList(targetListId);
			if (targetMyList == null) return false;
			
			// Link ids (ML_ID) tie lists to their categories and items; the numeric _id passed in
			// is used only to find them.
			String sourceMyListLinkId = sourceMyList.getMyListsLinkId();
			String targetMyListLinkId = targetMyList.getMyListsLinkId();

			// Every row copied in gets the same delta, one above the target's counter. With a
			// counter of 7, each new category and item is stamped 8, and the counter becomes 8
			// before commit.
			long currentLatestClientDelta = getCurrentLatestClientDelta(targetMyListLinkId) + 1;
			
			// Holds the category created most recently, so the item rows that follow attach to it.
			String targetCategoryLinkId = null;
			
			// Each category row is followed by its item rows, in the current category and item
			// sort orders, so copies are appended in that order.
			List<FileRow> listFileRow = getAllCategoriesAndItems(sourceMyListLinkId);
			
			for (FileRow fileRow : listFileRow) {
				String category = fileRow.getCategory();
				
				// Item rows carry no category title, so only category rows create a new category.
				if (category != null) {
					// Each new category is appended after the target's highest category order and
					// gets a fresh link id.
					targetCategoryLinkId = addNewCategoryWithExceptionWithoutTransaction(targetMyListLinkId, category, currentLatestClientDelta);
				}
				
				String item = fileRow.getItem();
				
				// Rows without a valid item title, such as the category rows, add no item.
				if (GeneralUtility.isValid(item)) {
					// The copy takes title, notes, quantity and measurement but not the checked
					// state; addNewItemWithExceptionWithoutTransaction starts every item
					// unchecked.
					addNewItemWithExceptionWithoutTransaction(item, targetCategoryLinkId, targetMyListLinkId, fileRow.getNotes(), 
							fileRow.getQuantity(), fileRow.getMeasurementAmount(), fileRow.getMeasurementUnit(), currentLatestClientDelta);
				}
			}
			
			// 2 means move: the source is removed after it has been copied
			if (copyOrMove == Constants.MOVE) {
				// The source list has its own counter, so its deletion is stamped with a delta
				// from that counter rather than the target's.
				long sourceCurrentLatestClientDelta = getCurrentLatestClientDelta(sourceMyListLinkId) + 1;
				// Marks the source items, categories and list row deleted in place; dpfr_user_list
				// rows for the list are not touched.
				deleteListWithoutTransaction(sourceMyListLinkId, sourceCurrentLatestClientDelta);
				updateCurrentLatestClientDeltaWithoutTransaction(sourceMyListLinkId, sourceCurrentLatestClientDelta);
			}
			
			// Because the clearing happens inside the transaction, the pending entry disappears
			// only if the paste commits.
			clearCopyMoveTableWithException();
			// Written in the same transaction as the copies, so the counter and the rows it
			// describes commit together.
			updateCurrentLatestClientDeltaWithoutTransaction(targetMyListLinkId, currentLatestClientDelta);
			db.setTransactionSuccessful();
			return true;
		}
		catch (Exception exception) {
			Log.e("uc_item_update", "Exception while trying to paste category into list = ", exception);
			return false;
		}
		finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Adds copies of the source category's items to an existing target category, which may be in
	 * another list; no category is created. A move then soft-deletes the source category and its
	 * items.
	 */
	public boolean pasteCategoryIntoCategory(Long sourceCategoryId, Long targetCategoryId, int copyOrMove) {
		db.beginTransaction();
		try {
			Category sourceCategory = getCategory(sourceCategoryId);
			if (sourceCategory == null) return false;
			
			Category targetCategory = getCategory(targetCategoryId);
			if (targetCategory == null) return false;
			
			// getListLinkId on a category is its own C_ID link id; getMyListsLinkId is the ML_ID
			// of the list that holds it.
			String sourceCategoryListLinkId = sourceCategory.getListLinkId();
			String sourceCategoryMyListsLinkId = sourceCategory.getMyListsLinkId();
			
			String targetCategoryListLinkId = targetCategory.getListLinkId();
			String targetCategoryMyListsLinkId = targetCategory.getMyListsLinkId();

			// The target list's counter plus one stamps every copied item.
			long currentLatestClientDelta = getCurrentLatestClientDelta(targetCategoryMyListsLinkId) + 1;
			
			// Items are read in the current item sort order, checked and unchecked alike.
			List<ItemList> itemList = getAllItems(sourceCategoryListLinkId);
			
			// A null list means the read failed, and returning false commits nothing. An empty
			// list is not null, so a paste of an empty category succeeds with no items.
			if (itemList == null) return false;
			
			for (ItemList item : itemList) {
				String itemTitle = item.getTitle();
				
				// Items with a null title are skipped. The rest keep their details but restart as
				// unchecked.
				if (itemTitle != null) {
					addNewItemWithExceptionWithoutTransaction(itemTitle, targetCategoryListLinkId, targetCategoryMyListsLinkId, 
							item.getNotes(), item.getQuantity(), item.getMeasurementAmount(), item.getMeasurementUnit(), currentLatestClientDelta);
				}
			}
			
			// Written before the move branch, which may then update a second list's counter.
			updateCurrentLatestClientDeltaWithoutTransaction(targetCategoryMyListsLinkId, currentLatestClientDelta);

			if (copyOrMove == Constants.MOVE) {
				// When source and target are in the same list, this reads the counter just
				// written, so the deletion gets the next value up. For example, the copies get 8
				// and the deletion gets 9.
				long sourceCategoryCurrentLatestClientDelta = getCurrentLatestClientDelta(sourceCategoryMyListsLinkId) + 1;
				deleteCategoryWithoutTransaction(sourceCategoryListLinkId, sourceCategoryCurrentLatestClientDelta);
				updateCurrentLatestClientDeltaWithoutTransaction(sourceCategoryMyListsLinkId, sourceCategoryCurrentLatestClientDelta);
			}
			
			clearCopyMoveTableWithException();
			db.setTransactionSuccessful();
			return true;
		}
		catch (Exception exception) {
			Log.e("uc_item_update", "Exception while trying to paste category into list = ", exception);
			return false;
		}
		finally {
			db.endTransaction();
		}
	}

	/**
	 * Adds a copy of one item at the end of the target category and, for a move, soft-deletes the
	 * original. A missing item or category, or any exception, returns false and rolls back.
	 */
	public boolean pasteItemIntoCategory(Long sourceItemId, Long targetCategoryId, int copyOrMove) {
		db.beginTransaction();
		try {
			// getItem finds rows whatever their status, so a deleted item can still be pasted.
			ItemList sourceItem = getItem(sourceItemId);
			if (sourceItem == null) return false;
			
			Category targetCategory = getCategory(targetCategoryId);
			if (targetCategory == null) return false;

			String targetCategoryListLinkId = targetCategory.getListLinkId();
			String targetCategoryMyListsLinkId = targetCategory.getMyListsLinkId();
			
			long currentLatestClientDelta = getCurrentLatestClientDelta(targetCategoryMyListsLinkId) + 1;
			// A null title adds nothing, yet the counter update and any move below still run.
			String itemTitle = sourceItem.getTitle();
			
			if (itemTitle != null) {
				addNewItemWithExceptionWithoutTransaction(itemTitle, targetCategoryListLinkId, targetCategoryMyListsLinkId, 
						sourceItem.getNotes(), sourceItem.getQuantity(), sourceItem.getMeasurementAmount(), sourceItem.getMeasurementUnit(), currentLatestClientDelta);
			}
			
			updateCurrentLatestClientDeltaWithoutTransaction(targetCategoryMyListsLinkId, currentLatestClientDelta);
			
			if (copyOrMove == Constants.MOVE) {
				// The source item may belong to a different list than the target, so its own
				// list's counter is read.
				long sourceItemCurrentLatestClientDelta = getCurrentLatestClientDelta(sourceItem.getMyListsLinkId()) + 1;
				// Deletes by row _id. The I_STATUS = 1 filter inside means an item that is already
				// deleted reports zero rows.
				deleteItemWithoutTransaction(sourceItem.getId(), sourceItemCurrentLatestClientDelta);
				updateCurrentLatestClientDeltaWithoutTransaction(sourceItem.getMyListsLinkId(), sourceItemCurrentLatestClientDelta);
			}

			clearCopyMoveTableWithException();
			db.setTransactionSuccessful();
			return true;
		}
		catch (Exception exception) {
			Log.e("uc_item_update", "Exception while trying to paste category into list = ", exception);
			return false;
		}
		finally {
			db.endTransaction();
		}
	}

	/**
	 * Creates a category in the target list under the source category's title and copies the
	 * source's items into it; a move then soft-deletes the source category and its items.
	 */
	public boolean pasteCategoryIntoList(Long sourceCategoryId, Long targetListId, int copyOrMove) {
		db.beginTransaction();
		try {
			// The target list is read first, so a missing target returns before the source is
			// examined.
			MyList targetMyList = getMyList(targetListId);
			if (targetMyList == null) return false;
			
			String targetMyListLinkId = targetMyList.getMyListsLinkId();
			
			Category sourceCategory = getCategory(sourceCategoryId);
			if (sourceCategory == null) return false;
			
			String categoryName = sourceCategory.getTitle();
			String sourceCategoryLinkId = sourceCategory.getListLinkId();
			
			long currentLatestClientDelta = getCurrentLatestClientDelta(targetMyListLinkId) + 1;
			// The title is reused as it is; nothing here checks whether the target list already
			// has a category with that name.
			String targetCategoryLinkId = addNewCategoryWithExceptionWithoutTransaction(targetMyListLinkId, categoryName, currentLatestClientDelta);
			
			// Items are read from the source category's link id, not from the new one.
			List<ItemList> itemList = getAllItems(sourceCategoryLinkId);
			
			if (itemList == null) return false;
			
			for (ItemList item : itemList) {
				String itemTitle = item.getTitle();
						
				if (itemTitle != null) {
					addNewItemWithExceptionWithoutTransaction(itemTitle, targetCategoryLinkId, targetMyListLinkId, 
							item.getNotes(), item.getQuantity(), item.getMeasurementAmount(), item.getMeasurementUnit(), currentLatestClientDelta);
				}
			}
			
			updateCurrentLatestClientDeltaWithoutTransaction(targetMyListLinkId, currentLatestClientDelta);
			
			if (copyOrMove == Constants.MOVE) {
				// The source category's own list supplies the delta for the deletion.
				long sourceCategoryCurrentLatestClientDelta = getCurrentLatestClientDelta(sourceCategory.getMyListsLinkId()) + 1;
				deleteCategoryWithoutTransaction(sourceCategoryLinkId, sourceCategoryCurrentLatestClientDelta);
				updateCurrentLatestClientDeltaWithoutTransaction(sourceCategory.getMyListsLinkId(), sourceCategoryCurrentLatestClientDelta);
			}

			clearCopyMoveTableWithException();
			db.setTransactionSuccessful();
			return true;
		}
		catch (Exception exception) {
			Log.e("uc_item_update", "Exception while trying to paste category into list = ", exception);
			return false;
		}
		finally {
			db.endTransaction();
		}
	}

	/**
	 * Soft-deletes a category and its items by link id; categoryId appears only in the log
	 * message.
	 */
	public void deleteCategory(Long categoryId, String categoryListLinkId) {
		db.beginTransaction();
		try {
			// getCategory returns null when no single row matches. The call on it then throws, the
			// catch logs it, and the transaction rolls back.
			Category category = getCategory(categoryListLinkId);
			
			String myListsLinkId = category.getMyListsLinkId();
			
			// The category's list counter plus one stamps both the items and the category row.
			long currentLatestClientDelta = getCurrentLatestClientDelta(myListsLinkId) + 1;
			deleteCategoryWithoutTransaction(categoryListLinkId, currentLatestClientDelta);
			
			updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, currentLatestClientDelta);
			
			db.setTransactionSuccessful();
		}
		catch (Exception exception) {
			Log.e("uc_item_update", "Exception while trying to delete category and items " +
					"under it for category id = " + categoryId, exception);
		}
		finally {
			db.endTransaction();
		}
	}

	
	/**
	 * Returns null when no cursor is obtained or reading fails midway, so a paste never copies
	 * part of a category. Otherwise the list may be empty. The cursor is always closed.
	 */
	public List<ItemList> getAllItems(String categoryLinkId) {
		// Uses the stored item sort type but overrides the checked behavior with show-all, so
		// every live item in the category is included.
		Cursor cursor = getAllItemsCursorInSortedOrder(categoryLinkId, Constants.SETTINGS_VALUE_CHECKED_BEHAVIOR_SHOW_ALL);
		if (cursor == null) return null;
		
		List<ItemList> listItems = null;
		
		try {
			// Created inside the try, so a failure while reading still reaches the catch, which
			// replaces any partial list with null.
			listItems = new ArrayList<ItemList>();
			
			// A cursor with no rows leaves the list empty rather than null.
			if (cursor.getCount() > 0) {
			    for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
			    	ItemList item = extractListItemFromCursor(cursor);
					listItems.add(item);
			    }
			}
		}
		catch (Exception exception) {
			listItems = null;
			Log.e("uc_item_query", "Exception while trying to query items " +
					"for category link id = " + categoryLinkId, exception);
		}
		finally {
			// Closed in finally whatever happened, since the cursor was obtained before the try.
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return listItems;
	}

	/**
	 * Soft-deletes the live, permitted list whose title matches exactly and case-sensitively. If
	 * no list matches, or more than one does, nothing changes.
	 */
	public void deleteListWithListName(String listName) {
		db.beginTransaction();
		try {
			String myListsLinkId = getMyListsLinkId(listName);
			
			if (myListsLinkId != null) { 
				// The counter plus one stamps every row this deletion marks.
				long currentLatestClientDelta = getCurrentLatestClientDelta(myListsLinkId) + 1;
				int rowsDeleted = deleteListWithoutTransaction(myListsLinkId, currentLatestClientDelta);
				
				// The counter moves only when at least one row was marked, so a list that is
				// already deleted keeps its counter.
				if (rowsDeleted > 0) {
					updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, currentLatestClientDelta);
				}
			}
			
			db.setTransactionSuccessful();
		}
		catch (Exception exception) {
			Log.e("uc_item_update", "Exception while trying to delete category, items " +
					"and lists for list name = " + listName, exception);
		}
		finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Soft-deletes one item by _id without opening a transaction. It sets the status with its
	 * delta and time, plus I_MAX_DELTA, the column getAllItemsCursorForSync filters on, so the
	 * next sync picks up the deletion. Returns the rows changed: 1, or 0 for an unknown or already
	 * deleted item.
	 */
	public int deleteItemWithoutTransaction(Long itemId, long clientDelta) {
		long currentTime = GeneralUtility.getCurrentTime();
		
		ContentValues value = new ContentValues(); 
		value.put("I_STATUS", Constants.STATUS_DELETED);
		value.put("I_STATUS_DELTA", clientDelta);
		value.put("I_STATUS_LMD", currentTime);
		value.put("I_MAX_DELTA", clientDelta);
		
		// The id is concatenated into the clause; a null id gives '_id = null', which matches no
		// row.
		return db.update("dpfr_list", value, "_id = " + itemId + " and I_STATUS = 1", null);
	}
	
	/**
	 * Physically removes every list whose share row for the current user has UL_STATUS 2, together
	 * with its items, categories, list row and all of its share rows. Returns the total rows
	 * deleted across the four tables.
	 */
	public int purgeNotSharedLists() {
		// The username in the 'u' setting identifies the current user's share rows.
		String myEmailId = getUsername();
		String query = "UL_EMAIL_ID = ? and UL_STATUS = 2";
		
		List<String> listMyListId = new ArrayList<String>();
		Cursor cursor = null;
		
		int rowsDeleted = 0;
		
		db.beginTransaction();
		try {
			// String.valueOf turns a null username into the text null, so the query then looks for
			// that literal email.
			cursor = db.query(false, "dpfr_user_list", null, query, new String[] { String.valueOf(myEmailId) }, 
                null, null, null, null);
				
			if (cursor != null && cursor.getCount() > 0) {
				// moveToFirst returns false on an empty cursor, so the loop body never runs in
				// that case.
				for(boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext()) {
					listMyListId.add(cursor.getString(cursor.getColumnIndex("ML_ID")));
				}
			}
			
			// Purging starts only after all ids are collected, so the deletes do not disturb the
			// rows of the open cursor.
			for(String myListId : listMyListId) {
				rowsDeleted += purgeMyListsWithoutTransaction(myListId);
			}
			// Commits every purge together; an exception in any of them rolls all of them back.
			db.setTransactionSuccessful();
		}
		catch (Exception exception) {
			Log.e("uc_ulist_query", "Unable to query for user lists for which access is removed ", 
					exception);
		}
		finally {
			db.endTransaction();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			
		}
			
		return rowsDeleted;
	}
	
	/**
	 * Deletes rows outright from dpfr_list, dpfr_category, dpfr_my_lists and dpfr_user_list for
	 * one link id, and returns the summed count. Unlike soft deletion, no row is left behind to
	 * carry a delta, so this change is not part of any upload.
	 */
	public int purgeMyListsWithoutTransaction(String myListsLinkId) {
		int rowsDeleted = 0;
		
		String[] whereArgs = new String[] { String.valueOf(myListsLinkId) };
		
		rowsDeleted += db.delete("dpfr_list", "ML_ID = ?", whereArgs);

		rowsDeleted += db.delete("dpfr_category", "ML_ID = ?", whereArgs);
		
		rowsDeleted += db.delete("dpfr_my_lists", "ML_ID = ?", whereArgs);
		
		rowsDeleted += db.delete("dpfr_user_list", "ML_ID = ?", whereArgs);
		
		return rowsDeleted;
	}
	
	/**
	 * Marks one user's share of a list deleted and stamps it with clientDelta so the next sync
	 * sends it. Returns the rows changed.
	 */
	public int deleteUserShareWithoutTransaction(String userEmailId, String myListsLinkId, long clientDelta) {
		long currentTime = GeneralUtility.getCurrentTime();
		
		ContentValues value = new ContentValues(); 
		value.put("UL_STATUS", Constants.STATUS_DELETED);
		value.put("UL_STATUS_DELTA", clientDelta);
		value.put("UL_STATUS_LMD", currentTime);
		value.put("UL_MAX_DELTA", clientDelta);
		
		return db.update("dpfr_user_list", value, "UL_EMAIL_ID = ? and ML_ID = ?", 
				new String[] { String.valueOf(userEmailId), String.valueOf(myListsLinkId) });
	}
	
	/**
	 * Sets ML_PERMIT without any delta or time, so this change by itself is not part of the next
	 * upload. The list queries here show only rows with ML_PERMIT = 1.
	 */
	public int deletePermitStatusInMyListsWithoutTransaction(String myListsLinkId) {
		ContentValues value = new ContentValues(); 
		value.put("ML_PERMIT", Constants.PERMIT_STATUS_NO);
		
		return db.update("dpfr_my_lists", value, "ML_ID = ?", 
				new String[] { String.valueOf(myListsLinkId) });
	}
	
	/**
	 * Soft-deletes every live item of the category, then the live category row, and returns the
	 * sum of both counts. Category rows name their columns O_STATUS and C_MAX_DELTA, where item
	 * rows use I_STATUS and I_MAX_DELTA.
	 */
	public int deleteCategoryWithoutTransaction(String categoryListLinkId, long clientDelta) {
		long currentTime = GeneralUtility.getCurrentTime();
		int rowsDeleted = 0;
		
		ContentValues value = new ContentValues(); 
		value.put("I_STATUS", Constants.STATUS_DELETED);
		value.put("I_STATUS_DELTA", clientDelta);
		value.put("I_STATUS_LMD", currentTime);
		value.put("I_MAX_DELTA", clientDelta);
		
		rowsDeleted += db.update("dpfr_list", value, "C_ID = ? and I_STATUS = 1", 
				new String[] { String.valueOf(categoryListLinkId) });
		
		// A fresh ContentValues is needed because dpfr_category has no I_ columns, and an update
		// naming them would fail.
		value = new ContentValues();
		value.put("O_STATUS", Constants.STATUS_DELETED);
		value.put("O_STATUS_DELTA", clientDelta);
		value.put("O_STATUS_LMD", currentTime);
		value.put("C_MAX_DELTA", clientDelta);

		rowsDeleted += db.update("dpfr_category", value, "C_ID = ? and O_STATUS = 1", 
				new String[] { String.valueOf(categoryListLinkId) });
		
		return rowsDeleted;
	}

	/**
	 * Soft-deletes a whole list: its live items, its live categories and its list row, all stamped
	 * with clientDelta and the same time. Returns the summed count; share rows are left unchanged.
	 */
	public int deleteListWithoutTransaction(String myListsLinkId, long clientDelta) {
		long currentTime = GeneralUtility.getCurrentTime();
		int rowsDeleted = 0;
		
		ContentValues value = new ContentValues(); 
		value.put("I_STATUS", Constants.STATUS_DELETED);
		value.put("I_STATUS_DELTA", clientDelta);
		value.put("I_STATUS_LMD", currentTime);
		value.put("I_MAX_DELTA", clientDelta);
		
		rowsDeleted += db.update("dpfr_list", value, "ML_ID = ? and I_STATUS = 1", 
				new String[] { String.valueOf(myListsLinkId) });
		
		value = new ContentValues();
		value.put("O_STATUS", Constants.STATUS_DELETED);
		value.put("O_STATUS_DELTA", clientDelta);
		value.put("O_STATUS_LMD", currentTime);
		value.put("C_MAX_DELTA", clientDelta);

		rowsDeleted += db.update("dpfr_category", value, "ML_ID = ? and O_STATUS = 1", 
				new String[] { String.valueOf(myListsLinkId) });
		
		value = new ContentValues();
		value.put("O_STATUS", Constants.STATUS_DELETED);
		value.put("O_STATUS_DELTA", clientDelta);
		value.put("O_STATUS_LMD", currentTime);
		value.put("ML_MAX_DELTA", clientDelta);

		// The list row's max delta column is ML_MAX_DELTA. The sync upload checks it before
		// sending the list's title and status.
		rowsDeleted += db.update("dpfr_my_lists", value, "ML_ID = ? and O_STATUS = 1", 
				new String[] { String.valueOf(myListsLinkId) });
		
		return rowsDeleted;
	}
	
	/**
	 * Soft-deletes a list found by _id. A missing list commits an empty transaction and changes
	 * nothing.
	 */
	public void deleteList(long listId) {
		db.beginTransaction();
		try {
			MyList myList = getMyList(listId);
			
			String myListsLinkId = null;
			if (myList != null) {
				myListsLinkId = myList.getMyListsLinkId();
			}
			
			if (myListsLinkId != null) {
				long currentLatestClientDelta = getCurrentLatestClientDelta(myListsLinkId) + 1;
				int rowsDeleted = deleteListWithoutTransaction(myListsLinkId, currentLatestClientDelta);
				
				if (rowsDeleted > 0) {
					updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, currentLatestClientDelta);
				}
			}
			
			db.setTransactionSuccessful();
		}
		catch (Exception exception) {
			Log.e("uc_item_update", "Exception while trying to delete category, items " +
					"and lists for list  = " + listId, exception);
		}
		finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Swaps this list's ML_ORDER with the nearest live, permitted list ordered before it and
	 * returns the order it moved to. Returns -1 when the list is first, has no such neighbour, or
	 * an error occurs. Each list gets a delta from its own counter. For orders 5 and 3, this list
	 * becomes 3, the other becomes 5, and 3 is returned.
	 */
	public int moveUpMyList(Long myListId) {
		db.beginTransaction();
		try {
			MyList myList = getMyList(myListId);
			// getMyList returns null for an unknown id. The call here then throws into the catch,
			// which gives -1.
			int order = myList.getOrder();
			
			// Returning inside the try skips setTransactionSuccessful, so the transaction ends
			// with nothing committed.
			if (order <= 1) return -1; 
			
			// Searches all earlier orders, not just order minus one, so a gap such as 2 then 5
			// still produces a swap.
			MyList previousMyList = getPreviousMyList(order);
			if (previousMyList == null) return -1; 
			
			long currentLatestClientDelta = getCurrentLatestClientDelta(myList.getMyListsLinkId()) + 1;
			// Also rewrites the current user's share row order, which is what carries list order
			// to the server.
			int rowsUpdated = editMyListsOrderWithoutTransaction(myList.getMyListsLinkId(), previousMyList.getOrder(), currentLatestClientDelta); 

			if (rowsUpdated > 0) {
				updateCurrentLatestClientDeltaWithoutTransaction(myList.getMyListsLinkId(), currentLatestClientDelta);
			}
			
			// The neighbour's own counter is read separately, so its delta follows its own
			// history.
			currentLatestClientDelta = getCurrentLatestClientDelta(previousMyList.getMyListsLinkId()) + 1;
			rowsUpdated = editMyListsOrderWithoutTransaction(previousMyList.getMyListsLinkId(), order, currentLatestClientDelta); 

			if (rowsUpdated > 0) {
				updateCurrentLatestClientDeltaWithoutTransaction(previousMyList.getMyListsLinkId(), currentLatestClientDelta);
			}
			
			db.setTransactionSuccessful();
			// duplicateList feeds this value back into its loop until the copy reaches its target
			// slot.
			return previousMyList.getOrder();
		}
		catch (Exception exception) {
			Log.e("uc_mylists_query", "Exception while trying to update order of " +
					"MY LIST with id = " + myListId, exception);
			return -1; //something is wrong
		}
		finally {
			db.endTransaction();
		}
	}


    /**
     * Move up category
     *
     * @param categoryId category ID
     */
    public int moveUpCategory(Long categoryId) {
        // Swaps C_ORDER with the nearest live category before it in the same list and returns the
        // order taken. Returns -1 when the category is first, has no neighbour, or an error
        // occurs.
        db.beginTransaction();
        try {
            Category category = getCategory(categoryId);
            int currentOrder = category.getOrder();
            // Orders assigned by this class start at 1, so an order of 1 or lower has nothing
            // above it.
            if (currentOrder <= 1) {
                return -1;
            }
            Category previousCategory = getPreviousCategory(category.getMyListsLinkId(), currentOrder);
            if (previousCategory == null) {
                return -1;
            }
            // Both categories are in the same list, so one delta stamps both rows and the counter
            // is moved once.
            long newCurrentLatestClientDeltaForCategory = getCurrentLatestClientDelta(category.getMyListsLinkId()) + 1;
            // For orders 4 and 2, this category takes 2, the neighbour takes 4, and 2 is returned.
            int totalRowsAffected = editCategoryOrderWithoutTransaction(category.getId(), previousCategory.getOrder(), newCurrentLatestClientDeltaForCategory);
            totalRowsAffected = totalRowsAffected + editCategoryOrderWithoutTransaction(previousCategory.getId(), currentOrder, newCurrentLatestClientDeltaForCategory);
            if (totalRowsAffected > 0) {
                updateCurrentLatestClientDeltaWithoutTransaction(category.getMyListsLinkId(), newCurrentLatestClientDeltaForCategory);
            }
            db.setTransactionSuccessful();
            return previousCategory.getOrder();
        } catch (Exception e) {
            Log.e("uc_cat_update", "Exception while trying to update order of category with id = " + categoryId, e);
        } finally {
            db.endTransaction();
        }
        // Reached only after an exception, since every other path returns inside the try.
        return -1;
    }

    /**
     * Move down category
     *
     * @param categoryId category ID
     */
    public void moveDownCategory(Long categoryId) {
        // Mirror of moveUpCategory toward higher orders. Returns nothing and simply ends when the
        // category is already last.
        db.beginTransaction();
        try {
            Category category = getCategory(categoryId);
            int currentOrder = category.getOrder();
            // No bounds check is needed here, because a missing next category comes back as null
            // and ends the call.
            Category nextCategory = getNextCategory(category.getMyListsLinkId(), currentOrder);
            if (nextCategory == null) {
                return;
            }
            long newCurrentLatestClientDeltaForCategory = getCurrentLatestClientDelta(category.getMyListsLinkId()) + 1;
            int totalRowsAffected = editCategoryOrderWithoutTransaction(category.getId(), nextCategory.getOrder(), newCurrentLatestClientDeltaForCategory);
            totalRowsAffected = totalRowsAffected + editCategoryOrderWithoutTransaction(nextCategory.getId(), currentOrder, newCurrentLatestClientDeltaForCategory);
            if (totalRowsAffected > 0) {
                updateCurrentLatestClientDeltaWithoutTransaction(category.getMyListsLinkId(), newCurrentLatestClientDeltaForCategory);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("uc_cat_update", "Exception while trying to update order of category with id = " + categoryId, e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Finds the live, permitted list with the highest ML_ORDER below currentOrder, or null. With a
     * limit of 1 the count is 0 or 1, so the count checks act as an emptiness test and the later
     * count test always holds.
     */
    private MyList getPreviousMyList(int currentOrder) {
        Cursor c = null;
        MyList myList = null;
        try {
            // The order is written as a quoted literal. Because ML_ORDER has integer affinity,
            // SQLite converts the literal and compares numerically, so 10 counts as greater than
            // 9.
            c = db.query(false, "dpfr_my_lists", null, "ML_ORDER < '" + currentOrder + "' and O_STATUS = 1 and ML_PERMIT = 1", null, null, null, "ML_ORDER DESC ", "1");
            if (c == null || c.getCount() > 1 || c.getCount() < 1) {
                return myList;
            }
            if (c.getCount() > 0) {
                c.moveToFirst();
            }
            myList = extractMyListFromCursor(c);
        } catch (Exception e) {
            Log.e("uc_mylists_query", "Unable to query for previous my list with current order as =" + currentOrder, e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return myList;
    }

    /**
     * Like getPreviousMyList, but limited to live categories of one list, which is matched through
     * a bound ML_ID.
     */
    private Category getPreviousCategory(String myListsLinkId, int currentOrder) {
        Cursor c = null;
        Category category = null;
        try {
            c = db.query(false, "dpfr_category", null, "C_ORDER < '"
                            + currentOrder + "' and ML_ID = ? and O_STATUS = 1", new String[]{myListsLinkId}, null, null,
                    "C_ORDER DESC ", "1");
            if (c == null || c.getCount() > 1 || c.getCount() < 1) {
                return category;
            }
            if (c.getCount() > 0) {
                c.moveToFirst();
            }
            category = extractCategoryFromCursor(c);
        } catch (Exception e) {
            Log.e("uc_cat_query", "Unable to query for previous category with current order as =" + currentOrder, e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return category;
    }

    /**
     * Maps the cursor's current row, so the caller must have moved onto a row first. Every column
     * read here must exist, since getColumnIndex returns -1 for a missing one and the get calls
     * then fail.
     */
    private static Category extractCategoryFromCursor(Cursor c) {
        Category category = new Category();
        category.setId(c.getLong(c.getColumnIndex("_id")));
        category.setListLinkId(c.getString(c.getColumnIndex("C_ID")));
        category.setMyListsLinkId(c.getString(c.getColumnIndex("ML_ID")));
        category.setMyListsLinkIdDelta(c.getLong(c.getColumnIndex("ML_ID_DELTA")));
        category.setMyListsLinkIdLmd(c.getLong(c.getColumnIndex("ML_ID_LMD")));
        category.setMaxDelta(c.getLong(c.getColumnIndex("C_MAX_DELTA")));
        category.setTitle(c.getString(c.getColumnIndex("O_TITLE")));
        category.setTitleDelta(c.getLong(c.getColumnIndex("O_TITLE_DELTA")));
        category.setTitleLmd(c.getLong(c.getColumnIndex("O_TITLE_LMD")));
        category.setStatus(c.getInt(c.getColumnIndex("O_STATUS")));
        category.setStatusDelta(c.getLong(c.getColumnIndex("O_STATUS_DELTA")));
        category.setStatusLmd(c.getLong(c.getColumnIndex("O_STATUS_LMD")));
        category.setOrder(c.getInt(c.getColumnIndex("C_ORDER")));
        category.setOrderDelta(c.getLong(c.getColumnIndex("C_ORDER_DELTA")));
        category.setOrderLmd(c.getLong(c.getColumnIndex("C_ORDER_LMD")));
        return category;
    }

    /**
     * Finds the live, permitted list with the lowest ML_ORDER above currentOrder, or null when
     * none exists.
     */
    private MyList getNextMyList(int currentOrder) {
        Cursor c = null;
        MyList myList = null;
        try {
            c = db.query(false, "dpfr_my_lists", null, "ML_ORDER > '" + currentOrder + "' and O_STATUS = 1 and ML_PERMIT = 1", null, null, null, "ML_ORDER ASC ", "1");
            if (c == null || c.getCount() > 1 || c.getCount() < 1) {
                return myList;
            }
            if (c.getCount() > 0) {
                c.moveToFirst();
            }
            myList = extractMyListFromCursor(c);
        } catch (Exception e) {
            Log.e("uc_mylists_query", "Unable to query for previous my list with current order as =" + currentOrder, e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return myList;
    }

    /**
     * Finds the next live category by C_ORDER within one list, or null when the category is last.
     */
    private Category getNextCategory(String myListsLinkId, int currentOrder) {
        Cursor c = null;
        Category category = null;
        try {
            c = db.query(false, "dpfr_category", null, "C_ORDER > '"
                            + currentOrder + "' and ML_ID = ? and O_STATUS = 1", new String[]{myListsLinkId}, null, null,
                    "C_ORDER ASC ", "1");
            if (c == null || c.getCount() > 1 || c.getCount() < 1) {
                return category;
            }
            if (c.getCount() > 0) {
                c.moveToFirst();
            }
            category = extractCategoryFromCursor(c);
        } catch (Exception e) {
            Log.e("uc_cat_query", "Unable to query for next category with current order as =" + currentOrder, e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return category;
    }

    /**
     * Get cloud sync status
     *
     * @return cloud sync status
     */
    public int getCloudSyncStatus() {
        // 'TEMP' is the username seeded at install and by the version-5 upgrade, so it marks an
        // account that has never been set. The match ignores case.
        String username = getUsername();
        return username.equalsIgnoreCase("TEMP") ? Constants.CLOUD_SYNC_NOT_INITIALIZED : Constants.CLOUD_SYNC_INITIALIZED;
    }

    /**
     * Get my lists sort type
     *
     * @return sort type
     */
    public int getMyListsSortType() {
        // The 'myl_s' setting drives getAllListsCursorInSortedOrder.
        return getSortType("myl_s");
    }

    /**
     * Get category sort type
     *
     * @return sort type
     */
    public int getCategorySortType() {
        // The 'c_s' setting drives getAllCategoriesCursorInSortedOrder.
        return getSortType("c_s");
    }

    /**
     * Get item sort type
     *
     * @return sort type
     */
    public int getItemSortType() {
        // The 'i_s' setting drives getAllItemsCursorInSortedOrder.
        return getSortType("i_s");
    }

    /**
     * Returns the stored index, or -1 when 'l_mu' is missing, repeated or unreadable. SE_VALUE is
     * a TEXT column, and getInt converts the stored digits.
     */
    public int getDefaultMeasurementUnitIndex() {
        Cursor c = null;
        try {
            c = db.query(false, "dpfr_settings", null, "SE_KEY = 'l_mu'", null, null, null, null, null);
            if (c == null || c.getCount() > 1 || c.getCount() < 1) {
                return -1;
            }
            if (c.getCount() > 0) {
                c.moveToFirst();
            }

            return c.getInt(c.getColumnIndex("SE_VALUE"));
        } catch (Exception e) {
            Log.e("uc_settings_query", "Unable to query for sort type ", e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return -1;
    }

    /**
     * Get sort type for setting
     *
     * @param key setting key
     * @return sort type
     */
    public int getSortType(String key) {
        // Shared reader for the three sort keys, with the key bound as an argument. Returns -1 for
        // a missing, repeated or unreadable setting. The sorted queries treat any value other than
        // the two title sorts as stored order.
        Cursor c = null;
        try {
            c = db.query(false, "dpfr_settings", null, "SE_KEY = ?", new String[]{key}, null, null, null, null);
            if (c == null || c.getCount() > 1 || c.getCount() < 1) {
                return -1;
            }
            if (c.getCount() > 0) {
                c.moveToFirst();
            }

            return c.getInt(c.getColumnIndex("SE_VALUE"));
        } catch (Exception e) {
            Log.e("uc_settings_query", "Unable to query for sort type ", e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return -1;
    }

    /**
     * Get checked behaviour
     *
     * @return checked behavior ID
     */
    public int getCheckedBehavior() {
        // Returns the 'i_cb' value, or -1. getAllItemsCursorInSortedOrder reads it when its
        // override is -1.
        Cursor c = null;
        try {
            c = db.query(false, "dpfr_settings", null, "SE_KEY = 'i_cb'", null, null, null, null, null);
            if (c == null || c.getCount() > 1 || c.getCount() < 1) {
                return -1;
            }
            if (c.getCount() > 0) {
                c.moveToFirst();
            }

            return c.getInt(c.getColumnIndex("SE_VALUE"));
        } catch (Exception e) {
            Log.e("uc_settings_query", "Unable to query for checked behavior type ", e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return -1;
    }

    /**
     * Get export path
     *
     * @return export path
     */
    public String getCurrentExportPath() {
        // Returns the 'ex_p' path, or null. It is seeded from the external storage root and
        // changed by updateExportPath.
        Cursor c = null;
        try {
            c = db.query(false, "dpfr_settings", null, "SE_KEY = 'ex_p'", null, null, null, null, null);
            if (c == null || c.getCount() > 1 || c.getCount() < 1) {
                return null;
            }
            if (c.getCount() > 0) {
                c.moveToFirst();
            }

            return c.getString(c.getColumnIndex("SE_VALUE"));
        } catch (Exception e) {
            Log.e("uc_settings_query", "Unable to query for export path ", e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Get last backup time
     *
     * @return last backup time
     */
    public String getLastBackupTime() {
        // Returned as the stored text: at install, creation time plus
        // Constants.BACKUP_REMINDER_INTERVAL; afterwards, whatever updateLastBackup writes.
        Cursor c = null;
        try {
            c = db.query(false, "dpfr_settings", null, "SE_KEY = 'l_b'", null, null, null, null, null);
            if (c == null || c.getCount() > 1 || c.getCount() < 1) {
                return null;
            }
            if (c.getCount() > 0) {
                c.moveToFirst();
            }

            return c.getString(c.getColumnIndex("SE_VALUE"));
        } catch (Exception e) {
            Log.e("uc_settings_query", "Unable to query for last backup ", e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Move up item list without transaction
     *
     * @param itemListId ID of item list
     * @param delta      delta
     * @return order of affected item list
     */
    public int moveUpItemListWithoutTransaction(Long itemListId, long delta) {
        // Swaps I_ORDER with the nearest live item before it in the same category and stamps both
        // with the caller's delta. It opens no transaction and leaves the list counter alone, so
        // the caller handles both, as addNewItemAfterThis and duplicateItem do. Returns the order
        // taken, or -1 when the item is first or no earlier item exists.
        ItemList itemList = getItem(itemListId);
        int currentOrder = itemList.getOrder();
        // An order of 1 or lower is treated as the top, matching how orders are assigned starting
        // at 1.
        if (currentOrder <= 1) {
            return -1;
        }
        ItemList previousItemList = getPreviousItemList(currentOrder, itemList.getCategoryLinkId());
        if (previousItemList == null) {
            return -1;
        }
        // The moved item takes the neighbour's order first, then the neighbour takes the old one;
        // both updates land in the caller's transaction.
        editItemOrderWithoutTransaction(itemList.getId(), previousItemList.getOrder(), delta);
        editItemOrderWithoutTransaction(previousItemList.getId(), currentOrder, delta);
        return previousItemList.getOrder();
    }

    /**
     * Move down item list
     *
     * @param itemListId ID of item list
     */
    public void moveDownItemList(Long itemListId) {
        // Swaps with the next live item in the category. One delta serves both rows, since they
        // share a list.
        db.beginTransaction();
        try {
            ItemList itemList = getItem(itemListId);
            int currentOrder = itemList.getOrder();

            ItemList nextItemList = getNextItemList(currentOrder, itemList.getCategoryLinkId());
            if (nextItemList == null) {
                // When the item is already last, the method returns without committing, so nothing
                // changes.
                return;
            }
            long newCurrentLatestClientDeltaForItem = getCurrentLatestClientDelta(itemList.getMyListsLinkId()) + 1;
            int totalRowsAffected = editItemOrderWithoutTransaction(itemList.getId(), nextItemList.getOrder(), newCurrentLatestClientDeltaForItem);
            totalRowsAffected = totalRowsAffected + editItemOrderWithoutTransaction(nextItemList.getId(), currentOrder, newCurrentLatestClientDeltaForItem);
            if (totalRowsAffected > 0) {
                updateCurrentLatestClientDeltaWithoutTransaction(itemList.getMyListsLinkId(), newCurrentLatestClientDeltaForItem);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("uc_item_update", "Exception while trying to update order of item with id = " + itemListId, e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Nearest live item with a lower I_ORDER in the given category, or null.
     */
    private ItemList getPreviousItemList(int currentOrder, String catLinkId) {
        Cursor c = null;
        ItemList listItem = null;
        try {
            c = db.query(false, "dpfr_list", null, "I_ORDER < '"
                            + currentOrder + "' and C_ID = ? and I_STATUS = 1", new String[]{catLinkId}, null, null,
                    "I_ORDER DESC ", "1");
            if (c == null || c.getCount() > 1 || c.getCount() < 1) {
                return listItem;
            }
            if (c.getCount() > 0) {
                c.moveToFirst();
            }
            listItem = extractListItemFromCursor(c);
        } catch (Exception e) {
            Log.e("uc_item_query", "Unable to query for previous item list with current order as =" + currentOrder, e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return listItem;
    }

    /**
     * Nearest live item with a higher I_ORDER in the given category, or null when none follows.
     */
    private ItemList getNextItemList(int currentOrder, String catLinkId) {
        Cursor c = null;
        ItemList listItem = null;
        try {
            c = db.query(false, "dpfr_list", null, "I_ORDER > '"
                            + currentOrder + "' and C_ID = ? and I_STATUS = 1", new String[]{catLinkId}, null, null,
                    "I_ORDER ASC ", "1");
            if (c == null || c.getCount() > 1 || c.getCount() < 1) {
                return listItem;
            }
            if (c.getCount() > 0) {
                c.moveToFirst();
            }
            listItem = extractListItemFromCursor(c);
        } catch (Exception e) {
            Log.e("uc_item_query", "Unable to query for next item list with current order as =" + currentOrder, e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return listItem;
    }

    /**
     * Extract list item from cursor
     *
     * @param c cursor
     * @return item list
     */
    public static ItemList extractListItemFromCursor(Cursor c) {
        // Maps one dpfr_list row at the cursor's current position, including every delta and
        // last-modified column. Quantity and measurement amount are read as floats; rows that
        // never set them hold the column default from the schema.
        ItemList listItem = new ItemList();
        listItem.setId(c.getLong(c.getColumnIndex("_id")));
        listItem.setItemId(c.getString(c.getColumnIndex("I_ID")));
        listItem.setMaxDelta(c.getLong(c.getColumnIndex("I_MAX_DELTA")));
        listItem.setCategoryLinkId(c.getString(c.getColumnIndex("C_ID")));
        listItem.setCategoryLinkIdDelta(c.getLong(c.getColumnIndex("C_ID_DELTA")));
        listItem.setCategoryLinkIdLmd(c.getLong(c.getColumnIndex("C_ID_LMD")));
        listItem.setMyListsLinkId(c.getString(c.getColumnIndex("ML_ID")));
        listItem.setMyListsLinkIdDelta(c.getLong(c.getColumnIndex("ML_ID_DELTA")));
        listItem.setMyListsLinkIdLmd(c.getLong(c.getColumnIndex("ML_ID_LMD")));
        listItem.setTitle(c.getString(c.getColumnIndex("O_TITLE")));
        listItem.setTitleDelta(c.getLong(c.getColumnIndex("O_TITLE_DELTA")));
        listItem.setTitleLmd(c.getLong(c.getColumnIndex("O_TITLE_LMD")));
        listItem.setState(c.getInt(c.getColumnIndex("STATE")));
        listItem.setStateDelta(c.getLong(c.getColumnIndex("STATE_DELTA")));
        listItem.setStateLmd(c.getLong(c.getColumnIndex("STATE_LMD")));
        listItem.setOrder(c.getInt(c.getColumnIndex("I_ORDER")));
        listItem.setOrderDelta(c.getLong(c.getColumnIndex("I_ORDER_DELTA")));
        listItem.setOrderLmd(c.getLong(c.getColumnIndex("I_ORDER_LMD")));
        listItem.setNotes(c.getString(c.getColumnIndex("I_NOTES")));
        listItem.setNotesDelta(c.getLong(c.getColumnIndex("I_NOTES_DELTA")));
        listItem.setNotesLmd(c.getLong(c.getColumnIndex("I_NOTES_LMD")));
        listItem.setQuantity(c.getFloat(c.getColumnIndex("I_QTY")));
        listItem.setQuantityDelta(c.getLong(c.getColumnIndex("I_QTY_DELTA")));
        listItem.setQuantityLmd(c.getLong(c.getColumnIndex("I_QTY_LMD")));
        listItem.setMeasurementAmount(c.getFloat(c.getColumnIndex("I_MSR_A")));
        listItem.setMeasurementAmountDelta(c.getLong(c.getColumnIndex("I_MSR_A_DELTA")));
        listItem.setMeasurementAmountLmd(c.getLong(c.getColumnIndex("I_MSR_A_LMD")));
        listItem.setMeasurementUnit(c.getString(c.getColumnIndex("I_MSR_U")));
        listItem.setMeasurementUnitDelta(c.getLong(c.getColumnIndex("I_MSR_U_DELTA")));
        listItem.setMeasurementUnitLmd(c.getLong(c.getColumnIndex("I_MSR_U_LMD")));
        listItem.setStatus(c.getInt(c.getColumnIndex("I_STATUS")));
        listItem.setStatusDelta(c.getLong(c.getColumnIndex("I_STATUS_DELTA")));
        listItem.setStatusLmd(c.getLong(c.getColumnIndex("I_STATUS_LMD")));
        return listItem;
    }

    /**
     * Delete item list
     *
     * @param id item list ID
     */
    public void deleteItem(Long id) {
        // Soft-deletes one item and raises its list's counter when a row changed.
        db.beginTransaction();
        try {
            // A null item from an unknown id throws on the next line and ends in the catch, which
            // rolls back.
            ItemList itemList = getItem(id);
            long newCurrentLatestClientDeltaForList = getCurrentLatestClientDelta(itemList.getMyListsLinkId()) + 1;
            int totalRowsAffected = deleteItemWithoutTransaction(id, newCurrentLatestClientDeltaForList);
            if (totalRowsAffected > 0) {
                updateCurrentLatestClientDeltaWithoutTransaction(itemList.getMyListsLinkId(), newCurrentLatestClientDeltaForList);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("uc_item_update", "Exception while trying to delete an item with id =" + id, e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Delete user share
     *
     * @param emailId       email address to delete
     * @param myListsLinkId myListsLinkId
     */
    public void deleteUserShare(String emailId, String myListsLinkId) {
        // Marks one email's share row for a list as deleted, leaving the list's ML_PERMIT as it
        // is. A null link id commits an empty transaction.
        db.beginTransaction();
        try {
            if (myListsLinkId != null) {
                long newCurrentLatestClientDeltaForList = getCurrentLatestClientDelta(myListsLinkId) + 1;
                int totalRowsAffected = deleteUserShareWithoutTransaction(emailId, myListsLinkId, newCurrentLatestClientDeltaForList);
                if (totalRowsAffected > 0) {
                    updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, newCurrentLatestClientDeltaForList);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("uc_ulist_query", "Exception while trying to delete user share =" + emailId + " and myListsLinkId =" + myListsLinkId, e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Delete my user share
     *
     * @param emailId       email address
     * @param myListsLinkId myListsLinkId
     */
    public void deleteMyUserShare(String emailId, String myListsLinkId) {
        // Like deleteUserShare, but when a share row changed it also clears ML_PERMIT, taking the
        // list out of the permit-filtered list queries on this device.
        db.beginTransaction();
        try {
            if (myListsLinkId != null) {
                long newCurrentLatestClientDeltaForList = getCurrentLatestClientDelta(myListsLinkId) + 1;
                int totalRowsAffected = deleteUserShareWithoutTransaction(emailId, myListsLinkId, newCurrentLatestClientDeltaForList);
                if (totalRowsAffected > 0) {
                    deletePermitStatusInMyListsWithoutTransaction(myListsLinkId);
                    updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, newCurrentLatestClientDeltaForList);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("uc_ulist_query", "Exception while trying to delete user share =" + emailId + " and myListsLinkId =" + myListsLinkId, e);
        } finally {
            db.endTransaction();
        }
    }

  /**
   * Deletes all the checked items of the given category; without a category,
   * those of the given list; without both, those of all lists.
   */
  public void deleteAllCheckedItems(String myListsLinkId, String categoryLinkId) {

    // The category link id wins when both ids are given, and the list id is then ignored.
    db.beginTransaction();
    try {
      if (categoryLinkId != null) {
        // Get the category based on its link id.
        Category category = getCategory(categoryLinkId);

        long newCurrentLatestClientDelta = getCurrentLatestClientDelta(category
            .getMyListsLinkId()) + 1;
        long currentTime = GeneralUtility.getCurrentTime();
        ContentValues args = new ContentValues();
        args.put("I_STATUS", Constants.STATUS_DELETED);
        args.put("I_STATUS_DELTA", newCurrentLatestClientDelta);
        args.put("I_STATUS_LMD", currentTime);
        args.put("I_MAX_DELTA", newCurrentLatestClientDelta);

        // Only live rows with STATE 1 change. For a category with five live items, two of them at
        // state 1, two rows are marked deleted.
        int totalRowsAffected = db.update("dpfr_list", args,
            "C_ID = ? AND STATE = 1 AND I_STATUS = 1",
            new String[] { String.valueOf(categoryLinkId) });
        if (totalRowsAffected > 0) {
          updateCurrentLatestClientDeltaWithoutTransaction(
              category.getMyListsLinkId(), newCurrentLatestClientDelta);
        }
      } else if (myListsLinkId != null) {

        long newCurrentLatestClientDelta = getCurrentLatestClientDelta(myListsLinkId) + 1;
        long currentTime = GeneralUtility.getCurrentTime();

        ContentValues args = new ContentValues();
        args.put("I_STATUS", Constants.STATUS_DELETED);
        args.put("I_STATUS_DELTA", newCurrentLatestClientDelta);
        args.put("I_STATUS_LMD", currentTime);
        args.put("I_MAX_DELTA", newCurrentLatestClientDelta);

        // The same update scoped to the whole list through ML_ID, so items in every category of
        // the list are covered.
        int totalRowsAffected = db.update("dpfr_list", args,
            "ML_ID = ? AND STATE = 1 AND I_STATUS = 1",
            new String[] { String.valueOf(myListsLinkId) });
        if (totalRowsAffected > 0) {
          updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId,
              newCurrentLatestClientDelta);
        }
      } else if (myListsLinkId == null && categoryLinkId == null) {
        // Runs only over the live, permitted lists that getAllLists returns, each with its own
        // delta and counter update.
        List<MyList> myLists = getAllLists();
        for (MyList myList : myLists) {
          long newCurrentLatestClientDelta = getCurrentLatestClientDelta(myList
              .getMyListsLinkId()) + 1;
          long currentTime = GeneralUtility.getCurrentTime();

          ContentValues args = new ContentValues();
          args.put("I_STATUS", Constants.STATUS_DELETED);
          args.put("I_STATUS_DELTA", newCurrentLatestClientDelta);
          args.put("I_STATUS_LMD", currentTime);
          args.put("I_MAX_DELTA", newCurrentLatestClientDelta);

          int totalRowsAffected = db.update("dpfr_list", args,
              "ML_ID = ? AND STATE = 1 AND I_STATUS = 1",
              new String[] { String.valueOf(myList.getMyListsLinkId()) });
          if (totalRowsAffected > 0) {
            updateCurrentLatestClientDeltaWithoutTransaction(
                myList.getMyListsLinkId(), newCurrentLatestClientDelta);
          }
        }
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
      Log.e("uc_item_update",
          "Exception while trying to delete all checked items ", e);
      return;
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Updates the order of all items. The map should have item database id as
   * the key and the updated order as the values.
   */
  public boolean updateOrderForAllItems(Map<Integer, Integer> updatedItemOrderMap) {
    // Every changed item is stamped with one delta, taken from the list of the first item read, so
    // the map is expected to hold items of a single list. Keys are visited in the map's own
    // iteration order; since each row is written once, the order does not change the result.
    db.beginTransaction();
    try {
      Set<Integer> itemIds = updatedItemOrderMap.keySet();
      Long newCurrentLatestClientDelta = null;
      String myListsLinkId = null;
      int totalRowsAffected = 0;
      for (int itemId : itemIds) {
        // Unboxing a missing or null value throws here, which rolls back every order change.
        int updatedOrder = updatedItemOrderMap.get(itemId);
        // This check will happen only once.
        if (newCurrentLatestClientDelta == null) {
          // If getItem returns null, the next line throws and the catch returns false.
          ItemList item = getItem((long) itemId);
          myListsLinkId = item.getMyListsLinkId();
          newCurrentLatestClientDelta = getCurrentLatestClientDelta(myListsLinkId) + 1;
        }

        totalRowsAffected += editItemOrderWithoutTransaction((long) itemId,
                updatedOrder, newCurrentLatestClientDelta);
      }
      // With an empty map the delta stays null, nothing is written, and true is still returned.
      if (newCurrentLatestClientDelta != null && myListsLinkId != null
              && totalRowsAffected > 0) {
        updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId,
                newCurrentLatestClientDelta);
      }
      db.setTransactionSuccessful();
      return true;
    } catch (Exception e) {
      Log.e("uc_item_update", "Exception while updating order", e);
    } finally {
      db.endTransaction();
    }
    return false;
  }

  /**
   * Updates all the categories in the database. The map should have category
   * database id as the key and the updated order as the values.
   */
  public boolean updateOrderForAllCategories(
          Map<Integer, Integer> updatedCategoryOrderMap) {
    // Category counterpart of updateOrderForAllItems: one delta, from the first category's list,
    // is used for every row.
    db.beginTransaction();
    try {
      Set<Integer> categoryIds = updatedCategoryOrderMap.keySet();
      Long newCurrentLatestClientDelta = null;
      String myListsLinkId = null;
      int totalRowsAffected = 0;
      for (int categoryId : categoryIds) {
        int updatedOrder = updatedCategoryOrderMap.get(categoryId);
        // This check happens only once.
        if (newCurrentLatestClientDelta == null) {
          Category category = getCategory((long) categoryId);
          myListsLinkId = category.getMyListsLinkId();
          newCurrentLatestClientDelta = getCurrentLatestClientDelta(myListsLinkId) + 1;
        }

        totalRowsAffected += editCategoryOrderWithoutTransaction(
                (long) categoryId, updatedOrder, newCurrentLatestClientDelta);
      }
      if (newCurrentLatestClientDelta != null && myListsLinkId != null
              && totalRowsAffected > 0) {
        updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId,
                newCurrentLatestClientDelta);
      }
      db.setTransactionSuccessful();
      return true;
    } catch (Exception e) {
      Log.e("uc_cat_update", "Exception while updating order", e);
    } finally {
      db.endTransaction();
    }
    return false;
  }

  /**
   * Updates all the my lists in the database. The map should have my lists
   * database id as the key and the updated order as the values.
   */
  public boolean updateOrderForAllMyLists(
          Map<Integer, Integer> updatedMyListsOrderMap) {
    // Each list has its own counter, so every entry looks up its own list and gets its own delta.
    // A list whose rows did not change keeps its counter.
    db.beginTransaction();
    try {
      Set<Integer> myListIds = updatedMyListsOrderMap.keySet();
      for (int myListId : myListIds) {
        int updatedOrder = updatedMyListsOrderMap.get(myListId);

        // An id with no single matching list makes getMyList return null and the next line throw,
        // which rolls back all entries.
        MyList myList = getMyList((long) myListId);
        String myListsLinkId = myList.getMyListsLinkId();
        long newCurrentLatestClientDelta = getCurrentLatestClientDelta(myListsLinkId) + 1;
        int totalRowsAffected = editMyListsOrderWithoutTransaction(myListsLinkId,
                updatedOrder, newCurrentLatestClientDelta);
        if (totalRowsAffected > 0) {
          updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId,
                  newCurrentLatestClientDelta);
        }
      }
      db.setTransactionSuccessful();
      return true;
    } catch (Exception e) {
      Log.e("uc_mylists_query", "Exception while updating order", e);
    } finally {
      db.endTransaction();
    }
    return false;
  }

  /**
   * Sets all the active items of the given category link id to a certain item
   * state.
   */
  public void updateAllActiveItems(String categoryLinkId, int state) {
    // Sets every live item in a category to one state. STATE != state skips rows that are already
    // there, so the count and the counter move only for real changes; checking a category whose
    // items are all checked writes nothing.
    db.beginTransaction();
    try {
      // The category is read only to find its list, whose counter supplies the delta.
      Category category = getCategory(categoryLinkId);
      String myListsLinkId = category.getMyListsLinkId();
      long newCurrentLatestClientDelta = getCurrentLatestClientDelta(
          myListsLinkId) + 1;
      long currentTime = GeneralUtility.getCurrentTime();
      ContentValues args = new ContentValues();
      args.put("STATE", state);
      args.put("STATE_DELTA", newCurrentLatestClientDelta);
      args.put("STATE_LMD", currentTime);
      args.put("I_MAX_DELTA", newCurrentLatestClientDelta);
      // state is an int, so concatenating it into the where clause adds only digits.
      int totalRowsAffected = db.update("dpfr_list", args,
          "C_ID = ? and STATE != " + state + " and I_STATUS = 1",
          new String[] { String.valueOf(categoryLinkId) });
      if (totalRowsAffected > 0) {
        updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId,
            newCurrentLatestClientDelta);
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
      Log.e("uc_item_update",
          "Exception while trying to update items with category link id ="
              + categoryLinkId, e);
      return;
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Updates all the active items in a list to a certain item state.
   */
  public void updateAllActiveItemsInList(String myListsLinkId, int state) {
    // List-wide version of updateAllActiveItems, matching items by ML_ID across all categories of
    // the list.
    db.beginTransaction();
    try {
      long newCurrentLatestClientDelta = getCurrentLatestClientDelta(myListsLinkId) + 1;
      long currentTime = GeneralUtility.getCurrentTime();
      ContentValues args = new ContentValues();
      args.put("STATE", state);
      args.put("STATE_DELTA", newCurrentLatestClientDelta);
      args.put("STATE_LMD", currentTime);
      args.put("I_MAX_DELTA", newCurrentLatestClientDelta);
      int totalRowsAffected = db.update("dpfr_list", args,
              "ML_ID = ? and STATE != " + state + " and I_STATUS = 1",
              new String[] { String.valueOf(myListsLinkId) });
      if (totalRowsAffected > 0) {
        updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId,
                newCurrentLatestClientDelta);
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
      Log.e("uc_item_update",
              "Exception while trying to update all items with state ="
                      + state, e);
      return;
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Check all items in the particular category link id.
   */
  public void checkAllItems(String categoryLinkId) {
    // Delegates with LIST_ITEM_CHECKED; the same delta and counter rules apply.
    updateAllActiveItems(categoryLinkId, Constants.LIST_ITEM_CHECKED);
  }

  /**
   * Check all items in the list of given link id.
   */
  public void checkAllItemsInList(String myListsLinkId) {
    // List-wide check through updateAllActiveItemsInList.
    updateAllActiveItemsInList(myListsLinkId, Constants.LIST_ITEM_CHECKED);
  }

  /**
   * UnCheck all items in the list of given link id.
   */
  public void unCheckAllItemsInList(String myListsLinkId) {
    // List-wide uncheck through updateAllActiveItemsInList.
    updateAllActiveItemsInList(myListsLinkId, Constants.LIST_ITEM_UNCHECKED);
  }

  /**
   * UnCheck all items in the particular category link id.
   */
  public void unCheckAllItems(String categoryLinkId) {
    // Category-wide uncheck through updateAllActiveItems.
    updateAllActiveItems(categoryLinkId, Constants.LIST_ITEM_UNCHECKED);
  }

  /**
   * Returns the number of items within a category. Only items with an active
   * status are counted.
   */
  public int getNumberOfItems(String categoryLinkId) {
    // Counts by loading the matching rows into a cursor and reading getCount, not with SQL COUNT.
    // Returns 0 for a null cursor or an error.
    Cursor cursor = null;
    try {
      cursor = db.query(false, "dpfr_list", null,
          "C_ID = ? and I_STATUS = 1",
          new String[] { String.valueOf(categoryLinkId) }, null, null, null, null);

      if (cursor == null) {
        return 0;
      } else {
        return cursor.getCount();
      }
    } catch (Exception e) {
      Log.e("uc_item_query",
          "Unable to query for number of items for categoryid "
              + categoryLinkId, e);
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
    return 0;
  }

  /**
   * Returns number of active items of a particular list in the database.
   */
  public int getNumberOfItemsInList(String myListsLinkId) {
    // Same counting approach, matched by ML_ID, so items in every category of the list are
    // included.
    Cursor cursor = null;
    try {
      cursor = db.query(false, "dpfr_list", null,
          "ML_ID = ? and I_STATUS = 1",
          new String[] { String.valueOf(myListsLinkId) }, null, null, null, null);

      if (cursor == null) {
        return 0;
      } else {
        return cursor.getCount();
      }
    } catch (Exception e) {
      Log.e("uc_item_query",
          "Unable to query for number of items for list link id "
              + myListsLinkId, e);
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
    return 0;
  }

  /**
   * Gets the number of unchecked items in a particular category. Returns the
   * count.
   */
  public int getNumberOfUnCheckedItems(String categoryLinkId) {
    // Counts the live items at state 0 in one category; 0 is also returned for a failed query.
    Cursor cursor = null;
    try {
      cursor = db.query(false, "dpfr_list", null,
          "C_ID = ? and STATE = 0 and I_STATUS = 1",
          new String[] { String.valueOf(categoryLinkId) }, null, null, null, null);

      if (cursor == null) {
        return 0;
      } else {
        return cursor.getCount();
      }
    } catch (Exception e) {
      Log.e("uc_item_query", "Unable to query for categoryid "
          + categoryLinkId, e);
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
    return 0;
  }

  /**
   * Returns the total number of unchecked items from a particular own list.
   */
  public int getNumberOfUnCheckedItemsInMyList(String myListLinkId) {
    // List-wide count of live items at state 0.
    Cursor cursor = null;
    try {
      cursor = db.query(false, "dpfr_list", null,
          "ML_ID = ? and STATE = 0 and I_STATUS = 1",
          new String[] { String.valueOf(myListLinkId) }, null, null, null, null);

      if (cursor == null) {
        return 0;
      } else {
        return cursor.getCount();
      }
    } catch (Exception e) {
      Log.e("uc_item_query", "Unable to query for my list link id "
          + myListLinkId, e);
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
    return 0;
  }

  /**
   * Gets the pasteable for a particular list, category, or item during a copy
   * or cut action. If there are more than one list, category, or item in the
   * table, then it is an error.
   */
  public IPasteable getPasteable() {
    // Builds the pasteable from the single row written by copyOrMoveList, copyOrMoveCategory or
    // copyOrMoveItem, each of which clears the table before inserting.
    Cursor cursor = null;
    try {
      cursor = db.query(false, "dpfr_copmov", null, null,
          null, null, null, null, null);
      if (cursor != null && cursor.getCount() >= 1) {
        if (cursor.getCount() > 1) {
          // The copy move table should only have one row at the moment.
          // There is an error if otherwise.
          return null;
        }
        // Move the cursor to the first row;
        cursor.moveToFirst();

        IPasteable instance = null;
        // Only the type, the source _id, the display name and the copy-or-move flag are stored;
        // the pasteable receives these along with the context.
        int copmovType = cursor.getInt(cursor
            .getColumnIndex("CM_TY"));
        long copmovTypeId = cursor.getLong(cursor
            .getColumnIndex("CM_TY_ID"));
        String copmovTypeName = cursor.getString(cursor
            .getColumnIndex("CM_TY_NAME"));
        int copmovCopOrMove = cursor.getInt(cursor
            .getColumnIndex("CM_CP_MV"));
        // An unknown type returns null before any setter runs.
        switch (copmovType) {
          case Constants.TYPE_LIST:
            instance = new PasteableList();
            break;
          case Constants.TYPE_CATEGORY:
            instance = new PasteableCategory();
            break;
          case Constants.TYPE_ITEM:
            instance = new PasteableItem();
            break;
          default:
            return null;
        }
        instance.setCopyOrMove(copmovCopOrMove);
        instance.setId(copmovTypeId);
        instance.setName(copmovTypeName);
        instance.setContext(ctx);
        return instance;
      }
    } catch (Exception e) {
      Log.e("uc_cop_mov", "Unable to query for copy move items", e);
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
    return null;
  }

  /**
   * Gets the total number of lists in the My Lists table. It picks all the
   * lists with status 1 and permit 1.
   */
  public int getTotalNumberOfLists() {
    // Counts live, permitted lists, the same set that getAllListsCursorInSortedOrder returns.
    Cursor cursor = null;
    try {
      cursor = db.query(false, "dpfr_my_lists", null,
          "O_STATUS = 1 and ML_PERMIT = 1", null, null, null, null,
          null);

      if (cursor == null) {
        return 0;
      } else {
        return cursor.getCount();
      }
    } catch (Exception e) {
      Log.e("uc_mylists_query", "Unable to query for total number of lists", e);
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
    return 0;
  }

  /**
   * Gets the total number of items in the database from the specified myList.
   * An item will be considered for calculation only if it 1. belongs to the
   * specified myList link id, 2. has a status of ACTIVE.
   */
  public int getTotalNumberOfItemsInList(String myListsLinkId) {
    // Same filter as getNumberOfItemsInList, so both return the same count for a list.
    Cursor cursor = null;
    try {
      cursor = db.query(false, "dpfr_list", null,
          "ML_ID = ? and I_STATUS = 1",
          new String[] { String.valueOf(myListsLinkId) }, null, null, null, null);

      if (cursor == null) {
        return 0;
      } else {
        return cursor.getCount();
      }
    } catch (Exception e) {
      Log.e("uc_item_query", "Unable to query for total number of items", e);
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
    return 0;
  }

  /**
   * Gets the total number of items that are unchecked. An item will be
   * considered for calculation only if it 1. belongs to the specified myList
   * link id, 2. has a status of ACTIVE, 3. has a state of UNCHECKED.
   */
  public int getTotalNumberOfUnCheckedItemsInList(String myListsLinkId) {
    Cursor cursor = null;
    try {
      cursor = db.query(
          false,
          "dpfr_list",
          null,
          "STATE = 0 and ML_ID = ? and I_STATUS = 1",
          new String[] { String.valueOf(myListsLinkId) }, null, null, null, null);
      if (cursor == null) {
        return 0;
      } else {
        return cursor.getCount();
      }
    } catch (Exception e) {
      Log.e("uc_item_query", "Unable to query for total number of unchecked items ", e);
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
    return 0;
  }

  /**
   * Return the cursor containing all active categories. These categories are
   * sorted according to a sorted setting.
   */
  public Cursor getAllCategoriesCursorInSortedOrder(String myListsLinkId) {
    // Returns a cursor the caller must close, or null on error. Title sorts use COLLATE NOCASE, so
    // 'apple' comes before 'Banana' whatever the case. Any setting other than the two title sorts
    // uses stored C_ORDER. Only live categories of the list are included.
    Cursor cursor = null;
    try {
      int sortingOrder = getCategorySortType();
      switch (sortingOrder) {
        case Constants.SETTINGS_VALUE_SORT_ASC: {
          cursor = db.query(
              false,
              "dpfr_category",
              null,
              "ML_ID = ? and O_STATUS = 1",
              new String[] { String.valueOf(myListsLinkId) }, null, null,
              "O_TITLE COLLATE NOCASE ASC ",
              null);
          break;
        }
        case Constants.SETTINGS_VALUE_SORT_DESC: {
          cursor = db.query(
              false,
              "dpfr_category",
              null,
              "ML_ID = ? and O_STATUS = 1",
              new String[] { String.valueOf(myListsLinkId) }, null, null,
              "O_TITLE COLLATE NOCASE DESC ",
              null);
          break;
        }
        default: {
          cursor = db.query(
              false,
              "dpfr_category",
              null,
              "ML_ID = ? and O_STATUS = 1",
              new String[] { String.valueOf(myListsLinkId) }, null, null,
              "C_ORDER ASC ", null);
          break;
        }
      }
    } catch (Exception e) {
      Log.e("uc_cat_query", "Unable to query for all active categories ", e);
      // On failure, an opened cursor is closed and null is returned, so callers must test for
      // null.
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
        cursor = null;
      }
    }
    return cursor;
  }

  /**
   * This method picks all the my lists with status 1 and permit 1, sorted
   * according to the my lists sort setting.
   */
  public Cursor getAllListsCursorInSortedOrder() {
    // Live, permitted lists in the 'myl_s' order; the caller closes the cursor.
    Cursor cursor = null;
    try {
      int sortingOrder = getMyListsSortType();
      switch (sortingOrder) {
        case Constants.SETTINGS_VALUE_SORT_ASC: {
          cursor = db.query(
              false,
              "dpfr_my_lists",
              null,
              "O_STATUS = 1 and ML_PERMIT = 1", null, null, null,
              "O_TITLE COLLATE NOCASE ASC ",
              null);
          break;
        }
        case Constants.SETTINGS_VALUE_SORT_DESC: {
          cursor = db.query(
              false,
              "dpfr_my_lists",
              null,
              "O_STATUS = 1 and ML_PERMIT = 1", null, null, null,
              "O_TITLE COLLATE NOCASE DESC ",
              null);
          break;
        }
        default: {
          cursor = db.query(
              false,
              "dpfr_my_lists",
              null,
              "O_STATUS = 1 and ML_PERMIT = 1", null, null, null,
              "ML_ORDER ASC ", null);
          break;
        }
      }
    } catch (Exception e) {
      Log.e("uc_cat_query", "Unable to query for all active my lists ", e);
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
        cursor = null;
      }
    }
    return cursor;
  }

  /**
   * Method to get all the lists, whether deleted or active. We will use this
   * method during synchronization.
   */
  public Cursor getAllListsCursorForSync() {
    // No filter at all: deleted and non-permitted lists are included, so getSyncableContent can
    // send their status changes.
    Cursor cursor = null;
    try {
      cursor = db.query(false, "dpfr_my_lists", null, null, null,
          null, null, null, null);
    } catch (Exception e) {
      Log.e("uc_mylists_query", "Unable to query for all lists ", e);
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
        cursor = null;
      }
    }
    return cursor;
  }

  /**
   * Method to get all the categories of a list, whether deleted or active,
   * changed after the given delta. We will use this method during
   * synchronization.
   */
  public Cursor getAllCategoriesCursorForSync(long sinceDelta,
                                              String myListsLinkId) {
    // Every category of the list whose C_MAX_DELTA exceeds sinceDelta, deleted ones included. The
    // bound is strict: with sinceDelta 5, rows stamped 6 or more are returned and rows stamped 5
    // are not.
    Cursor cursor = null;
    try {
      cursor = db.query(false,
          "dpfr_category",
          null,
          "ML_ID = ? and C_MAX_DELTA > " + sinceDelta,
          new String[] { String.valueOf(myListsLinkId) }, null, null, null, null);
    } catch (Exception e) {
      Log.e("uc_cat_query", "Unable to query for all categories ", e);
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
        cursor = null;
      }
    }
    return cursor;
  }

  /**
   * Method to get all items of a list, whether deleted or active, changed
   * after the given delta. We will use this method during synchronization.
   */
  public Cursor getAllItemsCursorForSync(long sinceDelta, String myListsLinkId) {
    // Items of the list with I_MAX_DELTA above sinceDelta, deleted ones included. Soft-deleted
    // items appear here because deletion sets I_MAX_DELTA.
    Cursor cursor = null;
    try {
      cursor = db.query(
          false,
          "dpfr_list",
          null,
          "ML_ID = ? and I_MAX_DELTA > " + sinceDelta,
          new String[] { String.valueOf(myListsLinkId) }, null, null, null, null);
    } catch (Exception e) {
      Log.e("uc_item_query", "Unable to query for all items ", e);
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
        cursor = null;
      }
    }
    return cursor;
  }

  /**
   * Method to get all UserList of a list, whether deleted or active, changed
   * after the given delta. We will use this method during synchronization.
   */
  public Cursor getAllUserListsCursorForSync(long sinceDelta, String myListsLinkId) {
    // Share rows of the list with UL_MAX_DELTA above sinceDelta, whatever their status.
    Cursor cursor = null;
    try {
      cursor = db.query(false, "dpfr_user_list", null,
          "ML_ID = ? and UL_MAX_DELTA > " + sinceDelta,
          new String[] { String.valueOf(myListsLinkId) }, null, null, null, null);
    } catch (Exception e) {
      Log.e("uc_ulist_query", "Unable to query for all User Lists ", e);
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
        cursor = null;
      }
    }
    return cursor;
  }

  /**
   * Method to get all UserList of a list, whose status is 1 (active).
   */
  public Cursor getAllUndeletedUserListsCursorForSync(String myListsLinkId) {
    // Share rows with UL_STATUS 1 only; isListShared counts them.
    Cursor cursor = null;
    try {
      cursor = db.query(false, "dpfr_user_list", null,
          "ML_ID = ? and UL_STATUS = 1",
          new String[] { String.valueOf(myListsLinkId) }, null, null,
          null, null);
    } catch (Exception e) {
      Log.e("uc_ulist_query", "Unable to query for all User Lists ", e);
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
        cursor = null;
      }
    }
    return cursor;
  }

	/**
	 * Chooses one of twelve queries. The item sort setting picks title ascending, title descending
	 * or stored I_ORDER. The checked behavior picks whether only state 0 rows appear or how STATE
	 * leads the ordering. Every query keeps to live items of one category. The caller closes the
	 * returned cursor, and null means failure.
	 */
	public Cursor getAllItemsCursorInSortedOrder(String categoryLinkId, int checkedOptionOverride){
		Cursor c = null;
		try{
			int itemSortType = this.getItemSortType();
			
			//-1 means: use the stored checked behavior
			int checkOption = (checkedOptionOverride == -1) ? 
								this.getCheckedBehavior() : checkedOptionOverride; 
			// The same bound argument serves every branch.
			String[] selectionArgs = new String[]{ String.valueOf(categoryLinkId) };
			switch(itemSortType){
			case Constants.SETTINGS_VALUE_SORT_ASC:
				//Title ascending
				switch(checkOption){
				// Hide-checked keeps only rows at state 0.
				case Constants.SETTINGS_VALUE_CHECKED_BEHAVIOR_HIDE_CHECKED:
					//Unchecked only
					c = db.query(false, 
							"dpfr_list", 
							null, 
							"C_ID = ? and STATE = 0 and I_STATUS = 1",
							selectionArgs, null, null, "O_TITLE COLLATE NOCASE ASC ", null);
					break;			
				// STATE ASC puts state 0 rows before state 1 rows, with titles breaking ties.
				case Constants.SETTINGS_VALUE_CHECKED_BEHAVIOR_MOVE_CHECKED_BOTTOM:
					//State ascending first
					c = db.query(false, 
							"dpfr_list", 
							null, 
							"C_ID = ? and I_STATUS = 1",
							selectionArgs, null, null, "STATE ASC, O_TITLE COLLATE NOCASE ASC ", null);
					break;
				// STATE DESC puts state 1 rows before state 0 rows.
				case Constants.SETTINGS_VALUE_CHECKED_BEHAVIOR_MOVE_CHECKED_TOP:
					//State descending first
					c = db.query(false, 
							"dpfr_list", 
							null, 
							"C_ID = ? and I_STATUS = 1",
							selectionArgs, null, null, "STATE DESC, O_TITLE COLLATE NOCASE ASC ", null);
					break;
				// Show-all, and any other value, ignores STATE when ordering.
				default:
					//State ignored
					c = db.query(false, 
							"dpfr_list", 
							null, 
							"C_ID = ? and I_STATUS = 1",
							selectionArgs, null, null, "O_TITLE COLLATE NOCASE ASC ", null);
					break;
				}
				break;
			case Constants.SETTINGS_VALUE_SORT_DESC:
				//Title descending
				switch(checkOption){
				case Constants.SETTINGS_VALUE_CHECKED_BEHAVIOR_HIDE_CHECKED:
					//Unchecked only
					c = db.query(false, 
							"dpfr_list", 
							null, 
							"C_ID = ? and STATE = 0 and I_STATUS = 1",
							selectionArgs, null, null, "O_TITLE COLLATE NOCASE DESC ", null);
					break;			
				case Constants.SETTINGS_VALUE_CHECKED_BEHAVIOR_MOVE_CHECKED_BOTTOM:
					//State ascending first
					c = db.query(false, 
							"dpfr_list", 
							null, 
							"C_ID = ? and I_STATUS = 1",
							selectionArgs, null, null, "STATE ASC, O_TITLE COLLATE NOCASE DESC ", null);
					break;
				case Constants.SETTINGS_VALUE_CHECKED_BEHAVIOR_MOVE_CHECKED_TOP:
					//State descending first
					c = db.query(false, 
							"dpfr_list", 
							null, 
							"C_ID = ? and I_STATUS = 1",
							selectionArgs, null, null, "STATE DESC, O_TITLE COLLATE NOCASE DESC ", null);
					break;
				default:
					//State ignored
					c = db.query(false, 
							"dpfr_list", 
							null, 
							"C_ID = ? and I_STATUS = 1",
							selectionArgs, null, null, "O_TITLE COLLATE NOCASE DESC ", null);
					break;
				}
				break;
			
			// Any sort setting other than the two title sorts orders by stored I_ORDER.
			default:
				//Stored item order
				switch(checkOption){
				case Constants.SETTINGS_VALUE_CHECKED_BEHAVIOR_HIDE_CHECKED:
					//Unchecked only
					c = db.query(false, 
							"dpfr_list", 
							null, 
							"C_ID = ? and STATE = 0 and I_STATUS = 1",
							selectionArgs, null, null, "I_ORDER ASC ", null);
					break;
				case Constants.SETTINGS_VALUE_CHECKED_BEHAVIOR_MOVE_CHECKED_BOTTOM:
					//State ascending first
					c = db.query(false, 
							"dpfr_list", 
							null, 
							"C_ID = ? and I_STATUS = 1",
							selectionArgs, null, null, "STATE ASC, I_ORDER ASC ", null);
					break;
				case Constants.SETTINGS_VALUE_CHECKED_BEHAVIOR_MOVE_CHECKED_TOP:
					//State descending first
					c = db.query(false, 
							"dpfr_list", 
							null, 
							"C_ID = ? and I_STATUS = 1",
							selectionArgs, null, null, "STATE DESC, I_ORDER ASC ", null);
					break;
				default:
					//State ignored
					c = db.query(false, 
							"dpfr_list", 
							null, 
							"C_ID = ? and I_STATUS = 1",
							selectionArgs, null, null, "I_ORDER ASC ", null);
					break;
				}
				break;
			}						
		}catch(Exception ex){
			Log.e("uc_item_query", "Unable to query for all active items", ex);
			if(c != null && !c.isClosed()){
				c.close(); c = null;
			}
		}
		return c;
	}

	/**
	 * Finds a list by _id whatever its status or permit. The id is concatenated, so null gives
	 * '_id = null' and matches nothing. Returns null for no match, several matches or an error.
	 */
	public MyList getMyList(Long id){
		Cursor c = null;
		MyList myList = null;
		try{
			c = db.query(false, 
					"dpfr_my_lists", 
					null, 
					"_id = " + id,
					null, null, null, null, null);
			
			if(c == null || 
					(c != null && c.getCount() > 1) ||
					(c != null && c.getCount() < 1)){
				return myList;
			}
			
			if(c.getCount() > 0){
				c.moveToFirst();
			}
			
			myList = extractMyListFromCursor(c);			
		}catch(Exception ex){
			Log.e("uc_mylists_query", "Unable to query for mylist id " + id, ex);
		}finally{
			if(c != null && !c.isClosed()){
				c.close(); c = null;
			}
		}		
		return myList;
	}

	/**
	 * Finds a list by link id, deleted or not, so the sync merge updates an existing list instead
	 * of inserting it again.
	 */
	public MyList getMyList(String myListsLinkId){
		Cursor c = null;
		MyList myList = null;
		try{
			c = db.query(false, 
					"dpfr_my_lists", 
					null, 
					"ML_ID = ?",
					new String[]{ String.valueOf(myListsLinkId) }, null, null, null, null);
			
			if(c == null || 
					(c != null && c.getCount() > 1) ||
					(c != null && c.getCount() < 1)){
				return myList;
			}
			
			if(c.getCount() > 0){
				c.moveToFirst();
			}	
			
			myList = extractMyListFromCursor(c);			
		}catch(Exception ex){
			Log.e("uc_mylists_query", "Unable to query for mylist link id " + myListsLinkId, ex);
		}finally{
			if(c != null && !c.isClosed()){
				c.close(); c = null;
			}
		}		
		return myList;
	}

	/**
	 * Finds a category by link id whatever its status, so sync updates a deleted category instead
	 * of inserting a second row.
	 */
	public Category getCategory(String categoryListLinkId){
		Cursor c = null;
		Category category = null;
		try{
			c = db.query(false, 
					"dpfr_category", 
					null, 
					"C_ID = ?",
					new String[]{ String.valueOf(categoryListLinkId) }, null, null, null, null);
			
			if(c == null || 
					(c != null && c.getCount() > 1) ||
					(c != null && c.getCount() < 1)){
				return category;
			}
			
			if(c.getCount() > 0){
				c.moveToFirst();
			}	
			category = extractCategoryFromCursor(c);			
		}catch(Exception ex){
			Log.e("uc_cat_query", "Unable to query for categoryListLinkId " + categoryListLinkId, ex);
		}finally{
			if(c != null && !c.isClosed()){
				c.close(); c = null;
			}
		}		
		return category;
	}

	/**
	 * Finds a category by _id; used by the paste, move and order methods.
	 */
	public Category getCategory(Long id){
		Cursor c = null;
		Category category = null;
		try{
			c = db.query(false, 
					"dpfr_category", 
					null, 
					"_id = " + id,
					null, null, null, null, null);
			
			if(c == null || 
					(c != null && c.getCount() > 1) ||
					(c != null && c.getCount() < 1)){
				return category;
			}
			
			if(c.getCount() > 0){
				c.moveToFirst();
			}	
			category = extractCategoryFromCursor(c);			
		}catch(Exception ex){
			Log.e("uc_cat_query", "Unable to query for categoryid " + id, ex);
		}finally{
			if(c != null && !c.isClosed()){
				c.close(); c = null;
			}
		}		
		return category;
	}
	
	/**
	 * Finds the share row for one email and list, or null if there is none or several.
	 * addNewUserList uses it to revive a share rather than duplicate it.
	 */
	public UserList getUserList(String emailId, String myListsLinkId){
		Cursor c = null;
		UserList userList = null;
		try{
			c = db.query(false, 
					"dpfr_user_list", 
					null, 
					"UL_EMAIL_ID = ? and ML_ID = ?",
					new String[]{ String.valueOf(emailId), String.valueOf(myListsLinkId) }, null, null, null, null);
			
			if(c == null || 
					(c != null && c.getCount() > 1) ||
					(c != null && c.getCount() < 1)){
				return userList;
			}
			
			if(c.getCount() > 0){
				c.moveToFirst();
			}	
			userList = extractUserListFromCursor(c);			
		}catch(Exception ex){
			Log.e("uc_ulist_query", "Unable to query for userlist for email id =" + emailId, ex);
		}finally{
			if(c != null && !c.isClosed()){
				c.close(); c = null;
			}
		}		
		return userList;
	}

	/**
	 * Always returns a list, never null. It is empty when the cursor is null or empty, and holds
	 * the rows read so far when reading fails partway.
	 */
	public List<MyList> getAllLists(){
		Cursor c = null;
		List<MyList> allLists = new ArrayList<MyList>();
		try{
			c = getAllListsCursorInSortedOrder();
			// The count check means the do-while below starts on a real row.
			if(c == null || (c != null && c.getCount() < 1)){
				return allLists;
			}
			
			if(c.getCount() > 0){
				c.moveToFirst();
				do{
					MyList myList = extractMyListFromCursor(c);
					allLists.add(myList);
					
				}while(c.moveToNext());
			}	
		}catch(Exception ex){
			Log.e("uc_mylists_query", "Unable to query for all lists ", ex);
		}finally{
			if(c != null && !c.isClosed()){
				c.close(); c = null;
			}
		}		
		return allLists;
	}

	/**
	 * Same as getAllLists, but over every list row, for building the sync upload.
	 */
	public List<MyList> getAllListsForSync(){
		Cursor c = null;
		List<MyList> allLists = new ArrayList<MyList>();
		try{
			c = getAllListsCursorForSync();
			if(c == null || (c != null && c.getCount() < 1)){
				return allLists;
			}
			
			if(c.getCount() > 0){
				c.moveToFirst();
				do{
					MyList myList = extractMyListFromCursor(c);
					allLists.add(myList);
					
				}while(c.moveToNext());
			}	
		}catch(Exception ex){
			Log.e("uc_mylists_query", "Unable to query for all lists ", ex);
		}finally{
			if(c != null && !c.isClosed()){
				c.close(); c = null;
			}
		}		
		return allLists;
	}
	
	/**
	 * Categories changed since sinceDelta, as objects; an empty list when there are none or on
	 * error.
	 */
	public List<Category> getAllCategoriesForSync(long sinceDelta, String myListsLinkId){
		Cursor c = null;
		List<Category> allCategories = new ArrayList<Category>();
		try{
			c = getAllCategoriesCursorForSync(sinceDelta, myListsLinkId);
			if(c == null || (c != null && c.getCount() < 1)){
				return allCategories;
			}
			
			if(c.getCount() > 0){
				c.moveToFirst();
				do{
					Category category = extractCategoryFromCursor(c);
					allCategories.add(category);
					
				}while(c.moveToNext());
			}	
		}catch(Exception ex){
			Log.e("uc_cat_query", "Unable to query for all categories ", ex);
		}finally{
			if(c != null && !c.isClosed()){
				c.close(); c = null;
			}
		}		
		return allCategories;
	}	
	
	/**
	 * Items changed since sinceDelta, as objects, deleted ones included.
	 */
	public List<ItemList> getAllItemsForSync(long sinceDelta, String myListsLinkId){
		Cursor c = null;
		List<ItemList> allItems = new ArrayList<ItemList>();
		try{
			c = getAllItemsCursorForSync(sinceDelta, myListsLinkId);
			if(c == null || (c != null && c.getCount() < 1)){
				return allItems;
			}
			
			if(c.getCount() > 0){
				c.moveToFirst();
				do{
					ItemList item = extractListItemFromCursor(c);
					allItems.add(item);
					
				}while(c.moveToNext());
			}	
		}catch(Exception ex){
			Log.e("uc_item_query", "Unable to query for all items ", ex);
		}finally{
			if(c != null && !c.isClosed()){
				c.close(); c = null;
			}
		}		
		return allItems;
	}

	/**
	 * A list counts as shared only with two or more undeleted share rows.
	 * addNewListWithoutTransaction already gives each new list one row for the current user, so at
	 * least one more share is needed.
	 */
	public boolean isListShared(String myListsLinkId){
		List<UserList> allSharedUserLists = this.getAllUnDeletedUserListsForSync(myListsLinkId);
		
		return (allSharedUserLists != null && allSharedUserLists.size() > 1);
	}
	
	/**
	 * Undeleted share rows of a list; never null.
	 */
	public List<UserList> getAllUnDeletedUserListsForSync(String myListsLinkId){
		Cursor c = null;
		List<UserList> allUserLists = new ArrayList<UserList>();
		try{
			c = getAllUndeletedUserListsCursorForSync(myListsLinkId);
			if(c == null || (c != null && c.getCount() < 1)){
				return allUserLists;
			}
			
			if(c.getCount() > 0){
				c.moveToFirst();
				do{
					UserList userList = extractUserListFromCursor(c);
					allUserLists.add(userList);
					
				}while(c.moveToNext());
			}	
		}catch(Exception ex){
			Log.e("uc_ulist_query", "Unable to query for all user lists ", ex);
		}finally{
			if(c != null && !c.isClosed()){
				c.close(); c = null;
			}
		}		
		return allUserLists;
	}
	
	/**
	 * Share rows changed since sinceDelta, whatever their status.
	 */
	public List<UserList> getAllUserListsForSync(long sinceDelta, String myListsLinkId){
		Cursor c = null;
		List<UserList> allUserLists = new ArrayList<UserList>();
		try{
			c = getAllUserListsCursorForSync(sinceDelta, myListsLinkId);
			if(c == null || (c != null && c.getCount() < 1)){
				return allUserLists;
			}
			
			if(c.getCount() > 0){
				c.moveToFirst();
				do{
					UserList userList = extractUserListFromCursor(c);
					allUserLists.add(userList);
					
				}while(c.moveToNext());
			}	
		}catch(Exception ex){
			Log.e("uc_ulist_query", "Unable to query for all user lists ", ex);
		}finally{
			if(c != null && !c.isClosed()){
				c.close(); c = null;
			}
		}		
		return allUserLists;
	}
	
	/**
	 * Maps a list row, including the four sync marks: the current counter, the sent mark, the
	 * synced mark and the server delta.
	 */
	private static MyList extractMyListFromCursor(Cursor c){
		MyList myList = new MyList();
		myList.setId(c.getLong(c.getColumnIndex("_id")));
		myList.setMyListsLinkId(c.getString(c.getColumnIndex("ML_ID")));
		myList.setOrder(c.getInt(c.getColumnIndex("ML_ORDER")));				
		myList.setMaxDelta(c.getLong(c.getColumnIndex("ML_MAX_DELTA")));
		myList.setTitle(c.getString(c.getColumnIndex("O_TITLE")));
		myList.setTitleDelta(c.getLong(c.getColumnIndex("O_TITLE_DELTA")));
		myList.setTitleLmd(c.getLong(c.getColumnIndex("O_TITLE_LMD")));
		myList.setStatus(c.getInt(c.getColumnIndex("O_STATUS")));
		myList.setStatusDelta(c.getLong(c.getColumnIndex("O_STATUS_DELTA")));
		myList.setStatusLmd(c.getLong(c.getColumnIndex("O_STATUS_LMD")));
		myList.setCurrentLatestClientDelta(c.getLong(c.getColumnIndex("ML_CURR_LATEST_CLIENT_DELTA")));		
		myList.setClientDeltaSentToServer(c.getLong(c.getColumnIndex("ML_CLIENT_DELTA_SENT_SERVER")));				
		myList.setClientDeltaSyncedWithServer(c.getLong(c.getColumnIndex("ML_CLIENT_DELTA_SYNC_SERVER")));
		myList.setServerDeltaAlreadySyncedWithClient(c.getLong(c.getColumnIndex("ML_SERVER_DELTA")));				
		
		return myList;
	}
		
	/**
	 * Maps a share row; public so other classes can read cursors from the user-list queries.
	 */
	public static UserList extractUserListFromCursor(Cursor c){
		UserList userList = new UserList();
		userList.setId(c.getLong(c.getColumnIndex("_id")));
		userList.setEmailId(c.getString(c.getColumnIndex("UL_EMAIL_ID")));
		userList.setMyListsLinkId(c.getString(c.getColumnIndex("ML_ID")));
		userList.setMaxDelta(c.getLong(c.getColumnIndex("UL_MAX_DELTA")));
		userList.setOrder(c.getInt(c.getColumnIndex("UL_ORDER")));
		userList.setOrderDelta(c.getLong(c.getColumnIndex("UL_ORDER_DELTA")));				
		userList.setOrderLmd(c.getLong(c.getColumnIndex("UL_ORDER_LMD")));
		userList.setOwnerStatus(c.getInt(c.getColumnIndex("UL_O_STATUS")));
		userList.setOwnerStatusDelta(c.getLong(c.getColumnIndex("UL_O_STATUS_DELTA")));
		userList.setOwnerStatusLmd(c.getLong(c.getColumnIndex("UL_O_STATUS_LMD")));
		userList.setStatus(c.getInt(c.getColumnIndex("UL_STATUS")));
		userList.setStatusDelta(c.getLong(c.getColumnIndex("UL_STATUS_DELTA")));
		userList.setStatusLmd(c.getLong(c.getColumnIndex("UL_STATUS_LMD")));
		userList.setAppId(c.getInt(c.getColumnIndex("UL_APP_ID")));
		userList.setAppIdDelta(c.getLong(c.getColumnIndex("UL_APP_ID_DELTA")));
		userList.setAppIdLmd(c.getLong(c.getColumnIndex("UL_APP_ID_LMD")));		
		
		return userList;
	}
	
	/**
	 * Finds an item by _id whatever its status; null unless exactly one row matches.
	 */
	public ItemList getItem(Long id){
		Cursor c = null;
		ItemList listItem = null;
		try{
			c = db.query(false, 
					"dpfr_list", 
					null, 
					"_id = " + id,
					null, null, null, null, null);
			
			if(c == null || 
					(c != null && c.getCount() > 1) ||
					(c != null && c.getCount() < 1)){
				return listItem;
			}
			
			if(c.getCount() > 0){
				c.moveToFirst();
			}	
			listItem = extractListItemFromCursor(c);			
		}catch(Exception ex){
			Log.e("uc_item_query", "Unable to query for itemid " + id, ex);
		}finally{
			if(c != null && !c.isClosed()){
				c.close(); c = null;
			}
		}		
		return listItem;
	}

	/**
	 * Finds an item by its I_ID guid, deleted or not, so the sync merge updates the existing row.
	 */
	public ItemList getItem(String itemGuid){
		Cursor c = null;
		ItemList listItem = null;
		try{
			c = db.query(false, 
					"dpfr_list", 
					null, 
					"I_ID = ?",
					new String[]{ String.valueOf(itemGuid) }, null, null, null, null);
			
			if(c == null || 
					(c != null && c.getCount() > 1) ||
					(c != null && c.getCount() < 1)){
				return listItem;
			}
			
			if(c.getCount() > 0){
				c.moveToFirst();
			}	
			listItem = extractListItemFromCursor(c);			
		}catch(Exception ex){
			Log.e("uc_item_query", "Unable to query for itemid " + itemGuid, ex);
		}finally{
			if(c != null && !c.isClosed()){
				c.close(); c = null;
			}
		}		
		return listItem;
	}
	
	/**
	 * ML_ORDER has no delta of its own, so list order reaches the server through the current
	 * user's share row, whose UL_ORDER, delta and time are written too. Returns the summed rows of
	 * both updates, for example 2 when the list and its share row both exist.
	 */
	private int editMyListsOrderWithoutTransaction(String myListLinkId, int order, long myNewDelta){
		int totalRowsAffected = 0;
		
		ContentValues newListOrderValues = new ContentValues();        	
		newListOrderValues.put("ML_ORDER", order);        	
		totalRowsAffected += db.update("dpfr_my_lists", newListOrderValues, 
    			"ML_ID = ?", 
    			new String[]{ String.valueOf(myListLinkId) });
		
		// The share row is matched by the 'u' username; when no share row has that email, only
		// ML_ORDER changes.
		String me = getUsername();
		long lmd = GeneralUtility.getCurrentTime();
		//update your user list record
    	newListOrderValues = new ContentValues();        	
    	newListOrderValues.put("UL_MAX_DELTA", myNewDelta);       	    	
    	newListOrderValues.put("UL_ORDER", order);       	    	
    	newListOrderValues.put("UL_ORDER_DELTA", myNewDelta);    	
    	newListOrderValues.put("UL_ORDER_LMD", lmd);
    	totalRowsAffected += db.update("dpfr_user_list", newListOrderValues, 
    			"ML_ID = ? and UL_EMAIL_ID = ?", 
    			new String[]{ String.valueOf(myListLinkId), String.valueOf(me) });
		
		return totalRowsAffected;
	}

	/**
	 * Renames a category found by _id and stamps the title delta, the time and C_MAX_DELTA with
	 * the list's counter plus one.
	 */
	public void editCategory(Long columnId, String newTitle){
		db.beginTransaction();
		try{
			Category myCategory = this.getCategory(columnId);
			// A category missing for columnId makes this line throw into the catch, and the
			// transaction rolls back.
			String myListLinkId = myCategory.getMyListsLinkId();
			long myDelta = this.getCurrentLatestClientDelta(myListLinkId);
			long myNewDelta = myDelta + 1;
			long lmd = GeneralUtility.getCurrentTime();
			
			ContentValues newCategoryValues = new ContentValues();        	
			newCategoryValues.put("O_TITLE", newTitle);
			newCategoryValues.put("O_TITLE_DELTA", myNewDelta);
			newCategoryValues.put("O_TITLE_LMD", lmd);						
			newCategoryValues.put("C_MAX_DELTA", myNewDelta);
					
			int result = db.update("dpfr_category", newCategoryValues, 
					"_id = " + columnId, 
	    			null);
			
			// The counter moves only when a row was actually renamed.
			if(result > 0){
				this.updateCurrentLatestClientDeltaWithoutTransaction(myListLinkId, myNewDelta);
			}
			
			db.setTransactionSuccessful();
		}catch(Exception ex){
			Log.e("uc_cat_update", "Unable to update category with id =" + columnId, ex);
		}finally{
			db.endTransaction();
		}
	}
		
	/**
	 * Sets one category's C_ORDER with its delta, time and max delta. It opens no transaction and
	 * changes no counter; the caller provides both.
	 */
	private int editCategoryOrderWithoutTransaction(Long columnId, int order, long myNewDelta){
		long lmd = GeneralUtility.getCurrentTime();
		
		ContentValues newCategoryOrderValues = new ContentValues();        	
		newCategoryOrderValues.put("C_ORDER", order);
		newCategoryOrderValues.put("C_ORDER_DELTA", myNewDelta);
		newCategoryOrderValues.put("C_ORDER_LMD", lmd);						
		newCategoryOrderValues.put("C_MAX_DELTA", myNewDelta);
				
		return db.update("dpfr_category", newCategoryOrderValues, 
				"_id = " + columnId, 
    			null);
	}
		
	/**
	 * Rewrites every editable field of an item and stamps each with the same new delta and time,
	 * even when its value is unchanged, so all of them go out at the next sync.
	 */
	public void editItem(
    		Long columnId, 
    		String title, 
    		String notes,
    		float qty,
    		float msr_a,
    		String msr_u){		

		db.beginTransaction();
		try{
			ItemList mylistItem = this.getItem(columnId);
			String myListLinkId = mylistItem.getMyListsLinkId();
			long myDelta = this.getCurrentLatestClientDelta(myListLinkId);
			long myNewDelta = myDelta + 1;
			long lmd = GeneralUtility.getCurrentTime();
			
			ContentValues newItemValues = new ContentValues();        	
			newItemValues.put("O_TITLE", title);
			newItemValues.put("O_TITLE_DELTA", myNewDelta);
			newItemValues.put("O_TITLE_LMD", lmd);
			newItemValues.put("I_NOTES", notes);
			newItemValues.put("I_NOTES_DELTA", myNewDelta);
			newItemValues.put("I_NOTES_LMD", lmd);
			newItemValues.put("I_QTY", qty);
			newItemValues.put("I_QTY_DELTA", myNewDelta);
			newItemValues.put("I_QTY_LMD", lmd);
			newItemValues.put("I_MSR_A", msr_a);
			newItemValues.put("I_MSR_A_DELTA", myNewDelta);
			newItemValues.put("I_MSR_A_LMD", lmd);
			newItemValues.put("I_MSR_U", msr_u);
			newItemValues.put("I_MSR_U_DELTA", myNewDelta);
			newItemValues.put("I_MSR_U_LMD", lmd);
			newItemValues.put("I_MAX_DELTA", myNewDelta);
			
			
			int result = db.update("dpfr_list", newItemValues, 
					"_id = " + columnId, 
	    			null);
			
			
			if(result > 0){
				this.updateCurrentLatestClientDeltaWithoutTransaction(myListLinkId, myNewDelta);
			}
	    	db.setTransactionSuccessful();
		}catch(Exception ex){
			Log.e("uc_item_update", "Unable to update item with id =" + columnId, ex);
		}finally{
			db.endTransaction();
		}
    }

	/**
	 * Sets one item's I_ORDER with delta, time and max delta; the caller owns the transaction and
	 * the counter.
	 */
	private int editItemOrderWithoutTransaction(Long clientId, int newOrder, long delta) {
		long lmd = GeneralUtility.getCurrentTime();
    	ContentValues values = new ContentValues();
    	values.put("I_ORDER", newOrder);
		values.put("I_ORDER_DELTA", delta);
		values.put("I_ORDER_LMD", lmd);
		values.put("I_MAX_DELTA", delta);
    	return db.update("dpfr_list", values,
    			"_id = " + clientId, null);
	}
    
    /**
     * Highest C_ORDER in the list, deleted categories included, or 0 when the list has none or on
     * error. A new category in an empty list therefore gets order 1.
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
				return cursor.getInt(cursor.getColumnIndex("C_ORDER"));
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
     * Reads the list's change counter, or 0 when the list is missing or the read fails. Callers
     * add 1, so a first change against an unknown link id is stamped 1.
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
    
    /**
     * Reads the 'u' setting through DBOpenHelper, which returns null unless exactly one row
     * exists.
     */
    public String getUsername() {
    	return dbOpenHelper.getUsername(db);
    }
    
    /**
     * Returns the 'p' setting, seeded at install and replaced by updateUsernamePassword or
     * updateCloudPassword.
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
     * Builds the JSON upload. Every list row, deleted or not, gets an entry with its guid and last
     * server delta. Content is added only when the list's counter is above the delta the server
     * last confirmed. Lists with nothing to send are marked as synced at once, and the others
     * record their counter as sent. These marks are written outside any transaction.
     */
    public String getSyncableContent() {
		SyncDto syncDto = new SyncDto();

		List<ListDto> myListDtos = new ArrayList<ListDto>();
		syncDto.setMyLists(myListDtos);

		List<MyList> dbMyListsForUpdate = getAllListsForSync();
		for (MyList dbMyListForUpdate : dbMyListsForUpdate) {
			ListDto myListDto = new ListDto();

			myListDtos.add(myListDto);

			myListDto.setListGuid(dbMyListForUpdate.getMyListsLinkId());
			myListDto.setClientsServerDeltaBeforeSync(
					(dbMyListForUpdate.getServerDeltaAlreadySyncedWithClient()) + "");

			boolean isChangesAvailable = false;
			// For a counter of 12 and a confirmed value of 9, sinceDelta is 9, and rows stamped
			// 10, 11 or 12 are sent.
			if (dbMyListForUpdate.getCurrentLatestClientDelta() > 
					dbMyListForUpdate.getClientDeltaSyncedWithServer()) {
				long sinceDelta = 
						dbMyListForUpdate.getClientDeltaSyncedWithServer();
				// The list's own title and status are checked only when its max delta shows a
				// change to the list row.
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
				// Category, item and share changes are gathered even when the list row itself is
				// unchanged.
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
			// With nothing to send, the synced mark jumps to the counter, so the next call skips
			// this list until it changes again. The entry stays in the upload, without content.
			if (!isChangesAvailable) {
				updateClientDeltaSyncedWithServer(
						dbMyListForUpdate.getMyListsLinkId(), dbMyListForUpdate.getCurrentLatestClientDelta());
				continue;
			}
			// The sent mark is the counter at upload time. The synced mark is left for the
			// server's reply, which updateServerSyncUpdates stores.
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
     * DTO, so only its last-modified date is set here.
     */
    private List<CategoryDto> getSyncableCategoryUpdates(long sinceDelta, String myListsLinkId) {
		List<CategoryDto> categoryDtos = new ArrayList<CategoryDto>();

		// Every row returned yields a DTO; the field tests below decide which values go with it.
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
	 * Builds one DTO per item changed since sinceDelta. Each field goes in with its last-modified
	 * time only when that field's delta is newer. The category guid travels with its own time, so
	 * moving an item sends its new category.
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
	 * One DTO per share row changed since sinceDelta, keyed by email; the list guid comes from the
	 * enclosing list DTO.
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
	 * Applies the server's reply. Merging runs only when the overall status equals
	 * SYNC_RESPONSE_SUCCESS; each list then merges in its own transaction. A list-level failure
	 * status or a merge exception is folded into the result through getConsolidatedSyncStatus,
	 * while the remaining lists still merge.
	 */
	public int applyCloudSyncChanges(String syncableContent) {
		// fromJson fills this DTO from the reply text.
		SyncDto syncDto = new SyncDto();
		syncDto.fromJson(syncableContent);

		// 55: sync complete, 57: sync failed with an exception
		int globalSyncOperationStatus = Integer.parseInt(syncDto.getSyncStatus());
		if (globalSyncOperationStatus == Constants.SYNC_RESPONSE_SUCCESS) {
			List<ListDto> serverListDtos = syncDto.getMyLists();
			if (serverListDtos != null) {
				for (ListDto myListDto : serverListDtos) {
					// A list that reports a failure is still merged below; only the returned
					// status records it. A missing or non-numeric list status makes parseInt throw
					// out of this method.
					int listSpecificStatus = Integer.parseInt(myListDto.getSyncStatus());
					if (listSpecificStatus != Constants.SYNC_RESPONSE_SUCCESS) {
						globalSyncOperationStatus = getConsolidatedSyncStatus(
								globalSyncOperationStatus, listSpecificStatus);
					}
					try {
						updateServerSyncUpdates(myListDto);
					} catch (Exception e) {
						// A failed merge rolls back only its own list; lists merged earlier stay
						// merged.
						globalSyncOperationStatus = getConsolidatedSyncStatus(
								globalSyncOperationStatus, Constants.SYNC_RESPONSE_LIST_SYNC_FAILURE);
					}
				}
			}
		}
		// Without overall success, the server's status is returned unchanged and nothing is
		// merged.
		return globalSyncOperationStatus;
	}

    /*
     * Merges a server list snapshot, with its categories, items and user lists, into the local tables.
     * A server field is applied only when its last-modified time is newer than the local one.
     */
    private void updateServerSyncUpdates(ListDto serverListDto) throws Exception{

        if(serverListDto!=null){
            db.beginTransaction();
            // The delta stamped on every field merged for this list. It is the list's stored
            // synced mark unless the server sends a new one.
            long clientDeltaValue;
            try{
                String myListId = serverListDto.getListGuid();
                MyList myList = getMyList(myListId);

                if(myList!=null){
                    // For an existing list, the merge starts from the list's own synced mark.
                    clientDeltaValue = myList.getClientDeltaSyncedWithServer();

                    ContentValues values = new ContentValues();
                    // Storing the server's synced mark makes it the sinceDelta of the next upload.
                    if(GeneralUtility.isValid(serverListDto.getClientDeltaSyncedWithServer())){
                        long clientDeltaServerValue = Long.parseLong(serverListDto.getClientDeltaSyncedWithServer());
                        if(myList.getClientDeltaSyncedWithServer()!=clientDeltaServerValue)
                            values.put("ML_CLIENT_DELTA_SYNC_SERVER",clientDeltaServerValue);
                        clientDeltaValue = clientDeltaServerValue; //the server's value is used from here on
                    }
                    if(GeneralUtility.isValid(serverListDto.getServerDeltaAfterSync())){
                        // The server's delta is what the next upload sends back as
                        // clientsServerDeltaBeforeSync.
                        long serverDeltaServerValue = Long.parseLong(serverListDto.getServerDeltaAfterSync());
                        if(myList.getServerDeltaAlreadySyncedWithClient()!=serverDeltaServerValue)
                            values.put("ML_SERVER_DELTA",serverDeltaServerValue);
                    }

                    //updating maxDelta as well
                    boolean shouldWeTouch = false;

                    if(GeneralUtility.isValid(serverListDto.getTitleLmd())){
                        long titleLmdServerValue = Long.parseLong(serverListDto.getTitleLmd());
                        // Only a strictly newer server time replaces the local title; equal times
                        // keep the local one.
                        if(myList.getTitleLmd()<titleLmdServerValue) {
                            shouldWeTouch = true;
                            values.put("O_TITLE",serverListDto.getTitle());
                            // Merged fields get the synced mark, not a new counter value. At the
                            // next upload their delta is therefore not above sinceDelta, so they
                            // are not sent back.
                            values.put("O_TITLE_DELTA", clientDeltaValue);
                            values.put("O_TITLE_LMD", titleLmdServerValue);
                        }
                    }

                    if(GeneralUtility.isValid(serverListDto.getStatusLmd())){
                        long statusLmdServerValue = Long.parseLong(serverListDto.getStatusLmd());
                        if(myList.getStatusLmd()<statusLmdServerValue) {
                            shouldWeTouch = true;
                            values.put("O_STATUS", Integer.parseInt(serverListDto.getStatus()));
                            values.put("O_STATUS_DELTA", clientDeltaValue);
                            values.put("O_STATUS_LMD", statusLmdServerValue);
                        }
                    }
                    // ML_MAX_DELTA is raised only when a title or status was merged and the stored
                    // value is lower, so it never goes down.
                    if(shouldWeTouch&&(myList.getMaxDelta()<clientDeltaValue))
                            values.put("ML_MAX_DELTA",clientDeltaValue);

                    // An empty set of values skips the update entirely.
                    if(values!=null&&values.size()>0){
                        db.update("dpfr_my_lists", values, "ML_ID = ?", new String[]{String.valueOf(myListId)});
                    }

                }else{
                    // A list new to this device starts all its counters at INITIAL_DELTA, which
                    // also stamps its merged fields.
                    clientDeltaValue = Constants.INITIAL_DELTA;
                    ContentValues values = new ContentValues();
                    values.put("ML_ID", myListId);

                    values.put("ML_CURR_LATEST_CLIENT_DELTA", clientDeltaValue);
                    values.put("ML_CLIENT_DELTA_SENT_SERVER", clientDeltaValue);
                    values.put("ML_CLIENT_DELTA_SYNC_SERVER", clientDeltaValue);

                    if(GeneralUtility.isValid(serverListDto.getServerDeltaAfterSync())){
                        long serverDeltaServerValue = Long.parseLong(serverListDto.getServerDeltaAfterSync());
                        values.put("ML_SERVER_DELTA", serverDeltaServerValue);
                    }
                    values.put("ML_MAX_DELTA",clientDeltaValue);

                    if(GeneralUtility.isValid(serverListDto.getTitleLmd())){
                        values.put("O_TITLE", serverListDto.getTitle());
                        values.put("O_TITLE_DELTA", clientDeltaValue);
                        values.put("O_TITLE_LMD",Long.parseLong(serverListDto.getTitleLmd()));
                    }

                    if(GeneralUtility.isValid(serverListDto.getStatusLmd())){
                        values.put("O_STATUS",Integer.parseInt(serverListDto.getStatus()));
                        values.put("O_STATUS_DELTA", clientDeltaValue);
                        values.put("O_STATUS_LMD",Long.parseLong(serverListDto.getStatusLmd()));
                    }

                    // A new list starts at order 1 with permit set. A share row for the current
                    // user in the same reply can then overwrite ML_ORDER.
                    values.put("ML_ORDER",1);
                    values.put("ML_PERMIT",Constants.PERMIT_STATUS_YES);

                    db.insert("dpfr_my_lists", null, values);
                }

                //updating category locally
                List<CategoryDto> categories = serverListDto.getCategories();
                if(categories!=null){
                    for(CategoryDto categoryDto:categories){
                        String categoryId=categoryDto.getCategoryGuid();
                        // Looked up by guid, deleted rows included, so an existing category is
                        // updated in place.
                        Category category = getCategory(categoryId);

                        if(category!=null){
                            ContentValues values = new ContentValues();

                            if (GeneralUtility.isValid(categoryDto.getListGuidLmd())) {
                                long listGuidServerValue = Long.parseLong(categoryDto.getListGuidLmd());
                                if(category.getMyListsLinkIdLmd()<listGuidServerValue){
                                    // The list link is set to the enclosing list's guid; the DTO
                                    // carries only the time.
                                    values.put("ML_ID", myListId);
                                    values.put("ML_ID_DELTA", clientDeltaValue);
                                    values.put("ML_ID_LMD", listGuidServerValue);
                                }

                            }
                            if (GeneralUtility.isValid(categoryDto.getTitleLmd())) {
                                long titleLmd = Long.parseLong(categoryDto.getTitleLmd());
                                if(category.getTitleLmd()<titleLmd){
                                    values.put("O_TITLE", categoryDto.getTitle());
                                    values.put("O_TITLE_DELTA", clientDeltaValue);
                                    values.put("O_TITLE_LMD", titleLmd);
                                }
                            }
                            if (GeneralUtility.isValid(categoryDto.getStatusLmd())) {
                                long statusLmd = Long.parseLong(categoryDto.getStatusLmd());
                                if(category.getStatusLmd()<statusLmd){
                                    values.put("O_STATUS", Integer.parseInt(categoryDto.getStatus()));
                                    values.put("O_STATUS_DELTA", clientDeltaValue);
                                    values.put("O_STATUS_LMD", statusLmd);
                                }
                            }
                            if (GeneralUtility.isValid(categoryDto.getSortOrderLmd())) {
                                long cOrderLmd = Long.parseLong(categoryDto.getSortOrderLmd());
                                if(category.getOrderLmd()<cOrderLmd){
                                    values.put("C_ORDER", Integer.parseInt(categoryDto.getSortOrder()));
                                    values.put("C_ORDER_DELTA", clientDeltaValue);
                                    values.put("C_ORDER_LMD", cOrderLmd);
                                }

                            }
                            // C_MAX_DELTA is raised only when a field merged and the stored value
                            // is lower.
                            if(values.size()>0&&category.getMaxDelta()<clientDeltaValue)
                                values.put("C_MAX_DELTA", clientDeltaValue);
                            if(values!=null&&values.size()>0){
                                    db.update("dpfr_category", values, "C_ID = ?", new String[]{String.valueOf(categoryId)});
                            }
                        }else{

                            // A category unknown here is inserted with whatever fields the server
                            // sent, each stamped with clientDeltaValue.
                            ContentValues values = new ContentValues();
                            values.put("C_ID", categoryDto.getCategoryGuid());

                            if (GeneralUtility.isValid(categoryDto.getListGuidLmd())) {
                                values.put("ML_ID", myListId);
                                values.put("ML_ID_DELTA", clientDeltaValue);
                                values.put("ML_ID_LMD", Long.parseLong(categoryDto.getListGuidLmd()));
                            }

                            values.put("C_MAX_DELTA", clientDeltaValue);

                            if (GeneralUtility.isValid(categoryDto.getTitleLmd())) {
                                values.put("O_TITLE", categoryDto.getTitle());
                                values.put("O_TITLE_DELTA", clientDeltaValue);
                                values.put("O_TITLE_LMD", Long.parseLong(categoryDto.getTitleLmd()));
                            }
                            if (GeneralUtility.isValid(categoryDto.getStatusLmd())) {
                                values.put("O_STATUS", Integer.parseInt(categoryDto.getStatus()));
                                values.put("O_STATUS_DELTA", clientDeltaValue);
                                values.put("O_STATUS_LMD", Long.parseLong(categoryDto.getStatusLmd()));
                            }

                            if (GeneralUtility.isValid(categoryDto.getSortOrderLmd())) {
                                values.put("C_ORDER", Integer.parseInt(categoryDto.getSortOrder()));
                                values.put("C_ORDER_DELTA", clientDeltaValue);
                                values.put("C_ORDER_LMD", categoryDto.getSortOrderLmd());
                            }

                            // Same creator tag as categories added locally; CREATED_BY is a NOT
                            // NULL column.
                            values.put("CREATED_BY", "_guest");

                            db.insert("dpfr_category", null, values);

                        }
                    }
                }

                //updating items locally
                List<ItemDto> items = serverListDto.getItems();
                if(items!=null){
                    for(ItemDto itemDto:items){
                        String itemGuid = itemDto.getItemGuid();
                        // Looked up by I_ID guid, deleted items included.
                        ItemList item = getItem(itemGuid);
                        if(item!=null){
                            ContentValues values = new ContentValues();

                            if (GeneralUtility.isValid(itemDto.getCategoryGuidLmd())) {
                                long categoryGuidServerValue = Long.parseLong(itemDto.getCategoryGuidLmd());
                                if(item.getCategoryLinkIdLmd()<categoryGuidServerValue){
                                    // The category guid comes from the DTO, so a move made on the
                                    // server reattaches the item here.
                                    values.put("C_ID", itemDto.getCategoryGuid());
                                    values.put("C_ID_DELTA", clientDeltaValue);
                                    values.put("C_ID_LMD", categoryGuidServerValue);
                                }
                            }
                            if (GeneralUtility.isValid(itemDto.getListGuidLmd())) {
                                long listGuidServerValue = Long.parseLong(itemDto.getListGuidLmd());
                                if(item.getMyListsLinkIdLmd()<listGuidServerValue){
                                    values.put("ML_ID", myListId);
                                    values.put("ML_ID_DELTA", clientDeltaValue);
                                    values.put("ML_ID_LMD", listGuidServerValue);
                                }
                            }
                            if (GeneralUtility.isValid(itemDto.getTitleLmd())) {
                                long titleLmd = Long.parseLong(itemDto.getTitleLmd());
                                if(item.getTitleLmd()<titleLmd){
                                    values.put("O_TITLE", itemDto.getTitle());
                                    values.put("O_TITLE_DELTA", clientDeltaValue);
                                    values.put("O_TITLE_LMD", titleLmd);
                                }
                            }

                             if (GeneralUtility.isValid(itemDto.getSortOrderLmd())) {
                                 long itemSortOrderLmd = Long.parseLong(itemDto.getSortOrderLmd());
                                 if(item.getOrderLmd()<itemSortOrderLmd){
                                     values.put("I_ORDER", Integer.parseInt(itemDto.getSortOrder()));
                                     values.put("I_ORDER_DELTA", clientDeltaValue);
                                     values.put("I_ORDER_LMD", itemSortOrderLmd);
                                 }
                            }
                            if (GeneralUtility.isValid(itemDto.getNotesLmd())) {
                                long notesLmd = Long.parseLong(itemDto.getNotesLmd());
                                if(item.getNotesLmd()<notesLmd){
                                    values.put("I_NOTES", itemDto.getNotes());
                                    values.put("I_NOTES_DELTA", clientDeltaValue);
                                    values.put("I_NOTES_LMD", notesLmd);
                                }
                            }
                            if (GeneralUtility.isValid(itemDto.getStateLmd())) {
                                long stateLmd = Long.parseLong(itemDto.getStateLmd());
                                if(item.getStateLmd()<stateLmd){
                                    values.put("STATE", Integer.parseInt(itemDto.getState()));
                                    values.put("STATE_DELTA", clientDeltaValue);
                                    values.put("STATE_LMD", stateLmd);
                                }
                            }
                            if (GeneralUtility.isValid(itemDto.getQuantityLmd())) {
                                long quantityLmd = Long.parseLong(itemDto.getQuantityLmd());
                                if(item.getQuantityLmd()<quantityLmd){
                                    values.put("I_QTY", Float.parseFloat(itemDto.getQuantity()));
                                    values.put("I_QTY_DELTA", clientDeltaValue);
                                    values.put("I_QTY_LMD", quantityLmd);
                                }
                            }
                            if (GeneralUtility.isValid(itemDto.getMeasurementAmountLmd())) {
                                long measureAmtLmd = Long.parseLong(itemDto.getMeasurementAmountLmd());
                                if(item.getMeasurementAmountLmd()<measureAmtLmd){
                                    values.put("I_MSR_A", Float.parseFloat(itemDto.getMeasurementAmount()));
                                    values.put("I_MSR_A_DELTA", clientDeltaValue);
                                    values.put("I_MSR_A_LMD", measureAmtLmd);
                                }
                            }
                            if (GeneralUtility.isValid(itemDto.getMeasurementUnitLmd())) {
                                long measureUnitLmd = Long.parseLong(itemDto.getMeasurementUnitLmd());
                                if(item.getMeasurementUnitLmd()<measureUnitLmd){
                                    values.put("I_MSR_U", itemDto.getMeasurementUnit());
                                    values.put("I_MSR_U_DELTA", clientDeltaValue);
                                    values.put("I_MSR_U_LMD", measureUnitLmd);
                                }
                            }
                            if (GeneralUtility.isValid(itemDto.getStatusLmd())) {
                                long statusLmd = Long.parseLong(itemDto.getStatusLmd());
                                if(item.getStatusLmd()<statusLmd){
                                    values.put("I_STATUS", Integer.parseInt(itemDto.getStatus()));
                                    values.put("I_STATUS_DELTA", clientDeltaValue);
                                    values.put("I_STATUS_LMD", statusLmd);
                                }
                            }

                            // I_MAX_DELTA only rises, and only when some field merged.
                            if ((values.size()>0)&&(item.getMaxDelta()<clientDeltaValue)) {
                                values.put("I_MAX_DELTA", clientDeltaValue);
                            }


                            if(values!=null&&values.size()>0){
                                db.update("dpfr_list", values, "I_ID = ?", new String[]{String.valueOf(itemGuid)});
                            }
                        }else{
                            // An item unknown here is inserted with the fields the server sent.
                            // C_ID and ML_ID are NOT NULL columns, and they are set only when
                            // their times are valid.
                            ContentValues values = new ContentValues();
                            values.put("I_ID", itemDto.getItemGuid());

                            if (GeneralUtility.isValid(itemDto.getCategoryGuidLmd())) {

                                values.put("C_ID", itemDto.getCategoryGuid());
                                values.put("C_ID_DELTA", clientDeltaValue);
                                values.put("C_ID_LMD", Long.parseLong(itemDto.getCategoryGuidLmd()));
                            }

                            values.put("I_MAX_DELTA", clientDeltaValue);

                            if (GeneralUtility.isValid(itemDto.getListGuidLmd())) {
                                values.put("ML_ID", myListId);
                                values.put("ML_ID_DELTA", clientDeltaValue);
                                values.put("ML_ID_LMD", Long.parseLong(itemDto.getListGuidLmd()));
                            }
                            if (GeneralUtility.isValid(itemDto.getTitleLmd())) {
                                values.put("O_TITLE", itemDto.getTitle());
                                values.put("O_TITLE_DELTA", clientDeltaValue);
                                values.put("O_TITLE_LMD", Long.parseLong(itemDto.getTitleLmd()));
                            }

                            if (GeneralUtility.isValid(itemDto.getSortOrderLmd())) {
                                values.put("I_ORDER", Integer.parseInt(itemDto.getSortOrder()));
                                values.put("I_ORDER_DELTA", clientDeltaValue);
                                values.put("I_ORDER_LMD", Long.parseLong(itemDto.getSortOrderLmd()));
                            }
                            if (GeneralUtility.isValid(itemDto.getNotesLmd())) {
                                values.put("I_NOTES", itemDto.getNotes());
                                values.put("I_NOTES_DELTA", clientDeltaValue);
                                values.put("I_NOTES_LMD", Long.parseLong(itemDto.getNotesLmd()));
                            }
                            if (GeneralUtility.isValid(itemDto.getStateLmd())) {
                                values.put("STATE", Integer.parseInt(itemDto.getState()));
                                values.put("STATE_DELTA", clientDeltaValue);
                                values.put("STATE_LMD", Long.parseLong(itemDto.getStateLmd()));
                            }
                            if (GeneralUtility.isValid(itemDto.getQuantityLmd())) {
                                values.put("I_QTY", Float.parseFloat(itemDto.getQuantity()));
                                values.put("I_QTY_DELTA", clientDeltaValue);
                                values.put("I_QTY_LMD", Long.parseLong(itemDto.getQuantityLmd()));
                            }
                            if (GeneralUtility.isValid(itemDto.getMeasurementAmountLmd())) {
                                values.put("I_MSR_A", Float.parseFloat(itemDto.getMeasurementAmount()));
                                values.put("I_MSR_A_DELTA", clientDeltaValue);
                                values.put("I_MSR_A_LMD", Long.parseLong(itemDto.getMeasurementAmountLmd()));
                            }
                            if (GeneralUtility.isValid(itemDto.getMeasurementUnitLmd())) {
                                values.put("I_MSR_U", itemDto.getMeasurementUnit());
                                values.put("I_MSR_U_DELTA", clientDeltaValue);
                                values.put("I_MSR_U_LMD", Long.parseLong(itemDto.getMeasurementUnitLmd()));
                            }
                            if (GeneralUtility.isValid(itemDto.getStatusLmd())) {
                                values.put("I_STATUS", Integer.parseInt(itemDto.getStatus()));
                                values.put("I_STATUS_DELTA", clientDeltaValue);
                                values.put("I_STATUS_LMD", Long.parseLong(itemDto.getStatusLmd()));
                            }

                            // Items added by sync get the same creator tag as items added locally.
                            values.put("CREATED_BY", "_guest");
                            db.insert("dpfr_list", null, values);
                        }
                    }
                }

                //updating user lists in DB
                List<UserListDto> userLists = serverListDto.getUserLists();
                if(userLists!=null){
                    for(UserListDto userListDto:userLists){
                        String userListEmailId=userListDto.getEmailId();
                        // Looked up by email and list, whatever its status.
                        UserList userList = getUserList(userListEmailId,myListId);
                        // The current username decides which share row belongs to this device's
                        // user.
                        String loggedInUser = getUsername();
                        // Without a status in the DTO, status stays STATUS_NORMAL, and only the
                        // update or insert branches below can run.
                        int status = Constants.STATUS_NORMAL;
                        if(GeneralUtility.isValid(userListDto.getStatus())){
                            status = Integer.parseInt(userListDto.getStatus());
                        }

                        //the logged-in user was removed from this list, so the list is purged locally
                        if(status == Constants.STATUS_DELETED&&userListEmailId.equals(loggedInUser)){
                            // This check comes before the existence test and compares no times, so
                            // it applies whether or not a local share row exists.
                            purgeMyListsWithoutTransaction(myListId);

                        }else  if(userList!=null){
                            ContentValues values = new ContentValues();
                            if (GeneralUtility.isValid(userListDto.getSortOrderLmd())) {
                                long orderLmd = Long.parseLong(userListDto.getSortOrderLmd());
                                if(userList.getOrderLmd()<orderLmd){
                                    values.put("UL_ORDER", Integer.parseInt(userListDto.getSortOrder()));
                                    values.put("UL_ORDER_DELTA", clientDeltaValue);
                                    values.put("UL_ORDER_LMD", orderLmd);

                                    // Only the current user's row also sets ML_ORDER, which is how
                                    // a list order set on another device reaches this one.
                                    if(userListEmailId.equals(loggedInUser))
                                    {
                                        ContentValues valuesList = new ContentValues();
                                        valuesList.put("ML_ORDER", Integer.parseInt(userListDto.getSortOrder()));
                                        db.update("dpfr_my_lists", valuesList, "ML_ID = ?", new String[]{String.valueOf(myListId)});
                                    }
                                }

                            }
                            if (GeneralUtility.isValid(userListDto.getOwnerStatusLmd())) {
                                long ownerStatusLmd = Long.parseLong(userListDto.getOwnerStatusLmd());
                                if(userList.getOwnerStatusLmd()<ownerStatusLmd){
                                    values.put("UL_O_STATUS", Integer.parseInt(userListDto.getOwnerStatus()));
                                    values.put("UL_O_STATUS_DELTA", clientDeltaValue);
                                    values.put("UL_O_STATUS_LMD", ownerStatusLmd);
                                }
                            }
                            if (GeneralUtility.isValid(userListDto.getStatusLmd())) {
                                long statusLmd = Long.parseLong(userListDto.getStatusLmd());
                                if(userList.getStatusLmd()<statusLmd){
                                    // status is read again here so the permit update below follows
                                    // the newer server value.
                                    status = Integer.parseInt(userListDto.getStatus());
                                    values.put("UL_STATUS", status);
                                    values.put("UL_STATUS_DELTA", clientDeltaValue);
                                    values.put("UL_STATUS_LMD", statusLmd);

                                    // For the current user, a normal status grants the list and a
                                    // deleted status withdraws it; any other value leaves
                                    // ML_PERMIT alone.
                                    if(userListEmailId.equals(loggedInUser))
                                    {
                                        ContentValues valuesList = new ContentValues();
                                        if(status == Constants.STATUS_NORMAL)
                                            valuesList.put("ML_PERMIT", Constants.PERMIT_STATUS_YES);
                                        else if(status == Constants.STATUS_DELETED)
                                            valuesList.put("ML_PERMIT", Constants.PERMIT_STATUS_NO);

                                        if(valuesList.size()>0)
                                            db.update("dpfr_my_lists", valuesList, "ML_ID = ?", new String[]{String.valueOf(myListId)});
                                    }

                                }

                            }
                            if (GeneralUtility.isValid(userListDto.getAppIdLmd())) {
                                long appIdLmd = Long.parseLong(userListDto.getAppIdLmd());
                                if(userList.getAppIdLmd()<appIdLmd){
                                    values.put("UL_APP_ID", Integer.parseInt(userListDto.getAppId()));
                                    values.put("UL_APP_ID_DELTA",clientDeltaValue);
                                    values.put("UL_APP_ID_LMD", appIdLmd);
                                }

                            }
                            // UL_MAX_DELTA only rises, and only when a field merged.
                            if((values.size()>0)&&(userList.getMaxDelta()<clientDeltaValue)) {
                                values.put("UL_MAX_DELTA", clientDeltaValue);
                            }


                            if(values!=null&&values.size()>0){
                                db.update("dpfr_user_list", values, "ML_ID = ? and UL_EMAIL_ID = ?", new String[]{String.valueOf(myListId), String.valueOf(userListEmailId)});
                            }
                        }else{
                            // A new share row gets the email, the list and the synced mark, plus
                            // whichever fields the server sent.
                            ContentValues values = new ContentValues();
                            values.put("UL_EMAIL_ID", userListDto.getEmailId());
                            values.put("ML_ID", myListId);
                            values.put("UL_MAX_DELTA",clientDeltaValue);
                            if (GeneralUtility.isValid(userListDto.getSortOrderLmd())) {
                                values.put("UL_ORDER", Integer.parseInt(userListDto.getSortOrder()));
                                values.put("UL_ORDER_DELTA", clientDeltaValue);
                                values.put("UL_ORDER_LMD", Long.parseLong(userListDto.getSortOrderLmd()));

                                if(userListEmailId.equals(loggedInUser))
                                {
                                    ContentValues valuesList = new ContentValues();
                                    valuesList.put("ML_ORDER", Integer.parseInt(userListDto.getSortOrder()));

                                    db.update("dpfr_my_lists", valuesList, "ML_ID = ?", new String[]{String.valueOf(myListId)});
                                }
                            }
                            if (GeneralUtility.isValid(userListDto.getOwnerStatusLmd())) {
                                values.put("UL_O_STATUS", Integer.parseInt(userListDto.getOwnerStatus()));
                                values.put("UL_O_STATUS_DELTA", clientDeltaValue);
                                values.put("UL_O_STATUS_LMD", Long.parseLong(userListDto.getOwnerStatusLmd()));
                            }
                            if (GeneralUtility.isValid(userListDto.getStatusLmd())) {
                                status = Integer.parseInt(userListDto.getStatus());
                                values.put("UL_STATUS", status);
                                values.put("UL_STATUS_DELTA", clientDeltaValue);
                                values.put("UL_STATUS_LMD", Long.parseLong(userListDto.getStatusLmd()));

                                if(userListEmailId.equals(loggedInUser))
                                {
                                    ContentValues valuesList = new ContentValues();
                                    if(status == Constants.STATUS_NORMAL)
                                        valuesList.put("ML_PERMIT", Constants.PERMIT_STATUS_YES);
                                    else if(status == Constants.STATUS_DELETED)
                                        valuesList.put("ML_PERMIT", Constants.PERMIT_STATUS_NO);
                                    if(valuesList.size()>0)
                                        db.update("dpfr_my_lists", valuesList, "ML_ID = ?", new String[]{String.valueOf(myListId)});
                                }

                            }
                            if (GeneralUtility.isValid(userListDto.getAppIdLmd())) {
                                values.put("UL_APP_ID", Integer.parseInt(userListDto.getAppId()));
                                values.put("UL_APP_ID_DELTA", clientDeltaValue);
                                values.put("UL_APP_ID_LMD", Long.parseLong(userListDto.getAppIdLmd()));
                            }
                            db.insert("dpfr_user_list", null, values);
                        }
                    }
                }

                // Reached only when every category, item and share entry has merged.
                db.setTransactionSuccessful();
            }catch (Exception e){
                Log.e("uc_syncupdate", "Exception while trying to update client tables after sync ",e);
                // Rethrowing hands the failure to applyCloudSyncChanges. The finally ends the
                // transaction unmarked, so this list's changes roll back.
                throw e;
            }finally {
                db.endTransaction();
            }
        }

    }

	/**
	 * Traced over three lists, starting from SYNC_RESPONSE_SUCCESS: a LIST_LOCKED result replaces
	 * success, a later LIST_SYNC_FAILURE leaves LIST_LOCKED in place, and a final
	 * SERVER_VERSION_MISMATCH replaces it.
	 */
	private static int getConsolidatedSyncStatus(int oldStatus, int newStatus) {
		//Status 58 always replaces the previous one; otherwise 52 is kept, and 51 is kept unless the new status is 52
		if(oldStatus != newStatus && newStatus != Constants.SYNC_RESPONSE_CLIENT_INTERNAL_FAILURE) {
			if(oldStatus == Constants.SYNC_RESPONSE_SERVER_VERSION_MISMATCH) {
				return oldStatus;
			}
			if(oldStatus == Constants.SYNC_RESPONSE_LIST_LOCKED && newStatus != Constants.SYNC_RESPONSE_SERVER_VERSION_MISMATCH) {
				return oldStatus;
			}
		}
		return newStatus;
	}
	
	/**
	 * Returns the 'slu' setting, seeded at install and changed by updateCloudSettings; null unless
	 * exactly one row exists.
	 */
	public String getCloudServerLoginUrl() {
	    Cursor c = null;
	    try {
	    	c = db.query(false,
	    			"dpfr_settings", 
	    			null,
	    			"SE_KEY = 'slu'", 
	    			null, 
	    			null, null, null, null);
	    	if(c == null || c.getCount() > 1 || c.getCount() < 1) {
	    		return null;
	    	}
	    	if(c.getCount() > 0) {
	    		c.moveToFirst();
	    	}
	    	return c.getString(c.getColumnIndex("SE_VALUE"));
	    } catch (Exception e) {
	    	Log.e("uc_settings_query", "Unable to query for username ", e);
	    } finally {
	    	if(c != null && !c.isClosed()) {
	    		c.close();
	    	}
	    }
	    return null;
	}
	
	/**
	 * The 'scu' setting, with the same single-row rule as the other server settings.
	 */
	public String getCloudServerCreateAccountUrl() {
		Cursor c = null;
	    try {
	    	c = db.query(false,
	    			"dpfr_settings", 
	    			null,
	    			"SE_KEY = 'scu'", 
	    			null, 
	    			null, null, null, null);
	    	if(c == null || c.getCount() > 1 || c.getCount() < 1) {
	    		return null;
	    	}
	    	if(c.getCount() > 0) {
	    		c.moveToFirst();
	    	}
	    	return c.getString(c.getColumnIndex("SE_VALUE"));
	    } catch (Exception e) {
	    	Log.e("uc_settings_query", "Unable to query for username ", e);
	    } finally {
	    	if(c != null && !c.isClosed()) {
	    		c.close();
	    	}
	    }
	    return null;
	}	

	/**
	 * The 'sfu' setting, read the same way.
	 */
	public String getCloudServerForgotPasswordUrl() {
		Cursor c = null;
	    try {
	    	c = db.query(false,
	    			"dpfr_settings", 
	    			null,
	    			"SE_KEY = 'sfu'", 
	    			null, 
	    			null, null, null, null);
	    	if(c == null || c.getCount() > 1 || c.getCount() < 1) {
	    		return null;
	    	}
	    	if(c.getCount() > 0) {
	    		c.moveToFirst();
	    	}
	    	return c.getString(c.getColumnIndex("SE_VALUE"));
	    } catch (Exception e) {
	    	Log.e("uc_settings_query", "Unable to query for username ", e);
	    } finally {
	    	if(c != null && !c.isClosed()) {
	    		c.close();
	    	}
	    }
	    return null;
	}	
	
	/**
	 * The 'scp' setting, read the same way.
	 */
	public String getCloudServerChangePasswordUrl() {
		Cursor c = null;
	    try {
	    	c = db.query(false,
	    			"dpfr_settings", 
	    			null,
	    			"SE_KEY = 'scp'", 
	    			null, 
	    			null, null, null, null);
	    	if(c == null || c.getCount() > 1 || c.getCount() < 1) {
	    		return null;
	    	}
	    	if(c.getCount() > 0) {
	    		c.moveToFirst();
	    	}
	    	return c.getString(c.getColumnIndex("SE_VALUE"));
	    } catch (Exception e) {
	    	Log.e("uc_settings_query", "Unable to query for username ", e);
	    } finally {
	    	if(c != null && !c.isClosed()) {
	    		c.close();
	    	}
	    }
	    return null;
	}	
	
	/**
	 * The 'ssu' setting, read the same way.
	 */
	public String getCloudServerSyncUrl() {
		Cursor c = null;
	    try {
	    	c = db.query(false,
	    			"dpfr_settings", 
	    			null,
	    			"SE_KEY = 'ssu'", 
	    			null, 
	    			null, null, null, null);
	    	if(c == null || c.getCount() > 1 || c.getCount() < 1) {
	    		return null;
	    	}
	    	if(c.getCount() > 0) {
	    		c.moveToFirst();
	    	}
	    	return c.getString(c.getColumnIndex("SE_VALUE"));
	    } catch (Exception e) {
	    	Log.e("uc_settings_query", "Unable to query for username ", e);
	    } finally {
	    	if(c != null && !c.isClosed()) {
	    		c.close();
	    	}
	    }
	    return null;
	}	
	
	/**
	 * The 'tsu' setting, read the same way.
	 */
	public String getCloudServerTimeCheckUrl() {
		Cursor c = null;
	    try {
	    	c = db.query(false,
	    			"dpfr_settings", 
	    			null,
	    			"SE_KEY = 'tsu'", 
	    			null, 
	    			null, null, null, null);
	    	if(c == null || c.getCount() > 1 || c.getCount() < 1) {
	    		return null;
	    	}
	    	if(c.getCount() > 0) {
	    		c.moveToFirst();
	    	}
	    	return c.getString(c.getColumnIndex("SE_VALUE"));
	    } catch (Exception e) {
	    	Log.e("uc_settings_query", "Unable to query for time check url ", e);
	    } finally {
	    	if(c != null && !c.isClosed()) {
	    		c.close();
	    	}
	    }
	    return null;
	}	
	
	/**
	 * Highest I_ORDER in the category, deleted items included, or 0. New items go one above it, so
	 * the first item in an empty category gets order 1.
	 */
	private int getMaxListItemOrder(String categoryLinkId) {
		Cursor c = null;
		try {
			c = db.query(false, "dpfr_list", null,
					"C_ID = ?", 
					new String[] { categoryLinkId }, null, null, 
					"I_ORDER DESC ", "1");
			if(c == null || c.getCount() < 1) {
				return 0;
			}
			if(c.getCount() > 0) {
				c.moveToFirst();
			}
			return c.getInt(c.getColumnIndex("I_ORDER"));
		} catch (Exception e) {
			Log.e("uc_cat_query", "Unable to query for maximum category order ", e);
		} finally {
			if(c != null && !c.isClosed()) {
				c.close();
			}
		}
		return 0;
	}
	
	/**
	 * Adds a category in its own transaction and returns the new link id, or null if anything
	 * throws and the insert rolls back.
	 */
	public String addNewCategory(String myListsLinkId, String categoryTitle) {
		String newCategoryLinkId = null;
		db.beginTransaction();
		try {
			long delta = getCurrentLatestClientDelta(myListsLinkId);
			
			// The pre-increment passes the raised value to the insert and keeps it in delta for
			// the counter. A counter of 4 stamps the category 5 and then stores 5.
			newCategoryLinkId = addNewCategoryWithExceptionWithoutTransaction(myListsLinkId, categoryTitle, ++delta);
			
			updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, delta);
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("uc_cat_update", "Unable to add new category ", e);
		} finally {
			db.endTransaction();
		}
		return newCategoryLinkId;
	}
	
	/**
	 * Inserts a live category after the list's highest order with a fresh UUID link id, stamping
	 * every column with delta and the current time. The caller supplies the transaction and the
	 * counter update.
	 */
	public String addNewCategoryWithExceptionWithoutTransaction(
			String myListsLinkId, String categoryTitle, long delta) {
		
		int order = getMaxCategoryOrder(myListsLinkId) + 1;
		
		long currentTime = GeneralUtility.getCurrentTime();
		ContentValues values = new ContentValues();
		
		values.put("C_MAX_DELTA", delta);
		
		values.put("O_TITLE", categoryTitle);
		values.put("O_TITLE_DELTA", delta);
		values.put("O_TITLE_LMD", currentTime);
		
		values.put("O_STATUS", Constants.STATUS_NORMAL);
		values.put("O_STATUS_DELTA", delta);
		values.put("O_STATUS_LMD", currentTime);
		
		values.put("C_ORDER", order);
		values.put("C_ORDER_DELTA", delta);
		values.put("C_ORDER_LMD", currentTime);
		
		String newCategoryLinkId = GeneralUtility.getUUID();
		values.put("C_ID", newCategoryLinkId);
		
		values.put("ML_ID", myListsLinkId);
		values.put("ML_ID_DELTA", delta);
		values.put("ML_ID_LMD", currentTime);
		
		values.put("CREATED_BY", "_guest");
		
		db.insert("dpfr_category", null, values);
		
		return newCategoryLinkId;
	}
	
	/**
	 * Shares a list with an email. An existing share row for that pair, deleted or not, is
	 * revived; otherwise a new row is inserted. The list counter moves in both cases.
	 */
	public void addNewUserList(String emailId, String myListsLinkId) {
		db.beginTransaction();
		try {
			
			long delta = getCurrentLatestClientDelta(myListsLinkId);
			
			//Now we have a delta which is greater than the last one
			delta++;
			
			UserList ul = getUserList(emailId, myListsLinkId);
			
			if(ul != null) {
				resurrectUserListWithExceptionWithoutTransaction(emailId, myListsLinkId, delta);
			} else {
				addNewUserListWithExceptionWithoutTransaction(emailId, myListsLinkId, delta);
			}
			updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, delta);
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("uc_ulist_query", "Unable to add new user list with emailid =" + 
					emailId + " and mylistslinkId =" + myListsLinkId, e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * A new share row is a non-owner at order 1 with normal status and this app's id, all stamped
	 * with delta and the current time.
	 */
	public void addNewUserListWithExceptionWithoutTransaction(String emailId,
			String myListsLinkId, long delta) {

		long currentTime = GeneralUtility.getCurrentTime();
		ContentValues values = new ContentValues();
		
		values.put("UL_EMAIL_ID", emailId);
		values.put("ML_ID", myListsLinkId);
		values.put("UL_MAX_DELTA", delta);
		
		values.put("UL_APP_ID", Constants.APP_ID);
		values.put("UL_APP_ID_DELTA", delta);
		values.put("UL_APP_ID_LMD", currentTime);
		
		values.put("UL_ORDER", 1);
		values.put("UL_ORDER_DELTA", delta);
		values.put("UL_ORDER_LMD", currentTime);
		
		values.put("UL_O_STATUS", Constants.OWNER_STATUS_IS_NOT_OWNER);
		values.put("UL_O_STATUS_DELTA", delta);
		values.put("UL_O_STATUS_LMD", currentTime);
		
		values.put("UL_STATUS", Constants.STATUS_NORMAL);
		values.put("UL_STATUS_DELTA", delta);
		values.put("UL_STATUS_LMD", currentTime);
		
		db.insert("dpfr_user_list", null, values);
	}
	
	/**
	 * Revives a share by setting normal status with delta and time and raising UL_MAX_DELTA;
	 * order, owner status and app id keep their values.
	 */
	public void resurrectUserListWithExceptionWithoutTransaction(String emailId,
			String myListsLinkId, long delta) {
		
		long currentTime = GeneralUtility.getCurrentTime();
		ContentValues values = new ContentValues();
		
		values.put("UL_MAX_DELTA", delta);
		
		values.put("UL_STATUS", Constants.STATUS_NORMAL);
		values.put("UL_STATUS_DELTA", delta);
		values.put("UL_STATUS_LMD", currentTime);
		
		db.update("dpfr_user_list", 
					values, 
					"ML_ID = ? and " + 
					"UL_EMAIL_ID = ?", 
					new String[] { myListsLinkId, emailId });
	}

	/**
	 * Adds an item with only a title: notes and unit are null, and quantity and amount are
	 * Constants.NO_EXISTING_VALUE. Failures are logged and roll back.
	 */
	public void addNewItem(String itemTitle, String categoryLinkId, String myListsLinkId) {
		db.beginTransaction();
		try {
			
			long delta = getCurrentLatestClientDelta(myListsLinkId);
			
			//Now we have a delta which is greater than the last one

			addNewItemWithExceptionWithoutTransaction(itemTitle, 
					categoryLinkId, myListsLinkId, null, Constants.NO_EXISTING_VALUE, 
					Constants.NO_EXISTING_VALUE, null, ++delta);
			
			updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, delta);
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("uc_item_update", "Unable to add new item with category id =" + 
								categoryLinkId, e);
		} finally {
			db.endTransaction();
		}
	}	
	
	/**
	 * Adds an item at the end of the category, then moves it up one slot at a time until it holds
	 * the order of the item that used to follow afterThisItem. With items at 1 to 4 and
	 * afterThisItem at 2, the new item starts at 5 and moves to 4, then 3. Returns the new row id,
	 * or null.
	 */
	public Long addNewItemAfterThis(Long afterThisItemId, String itemTitle, 
			String categoryLinkId, String myListsLinkId, String notes, 
			float quantity, float measurementAmount, String measurementUnit) {
		db.beginTransaction();
		Long newItemId = null;
		try {
			
			ItemList afterThisItem = getItem(afterThisItemId);
			
			if(afterThisItem == null) {
				return null;
			}
			
			// The list counter plus one stamps the insert and every swap.
			long delta = getCurrentLatestClientDelta(myListsLinkId);
			
			//Now we have a delta which is greater than the last one
			delta++;
			
			newItemId = addNewItemWithExceptionWithoutTransaction(
								itemTitle, categoryLinkId, myListsLinkId,
								notes, quantity, measurementAmount, measurementUnit,
								delta);
			
			// Read back by row id to learn the order it was given.
			ItemList newItem = getItem(newItemId);
			
			int afterThisItemOrder = afterThisItem.getOrder();
			int newItemOrder = newItem.getOrder();
			// Found from afterThisItem's order within the category passed in.
			ItemList nextItem = getNextItemList(afterThisItemOrder, categoryLinkId);
			
			int nextItemOrder = nextItem.getOrder();

			// Stops at the target order, or when a move returns -1.
			while(newItemOrder != nextItemOrder && newItemOrder > 0) {
				//do move up
				newItemOrder = moveUpItemListWithoutTransaction(newItem.getId(), delta);
			}

			updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, delta);
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			newItemId = null;
			Log.e("uc_cat_update", "Exception while trying to add new item after this", e);
		} finally {
			db.endTransaction();
		}
		return newItemId;
	}
	
	/**
	 * Adds an item at the end of the category and moves it up until it takes beforeThisItem's
	 * order, pushing that item and those after it down one place. With items 1 to 4 and
	 * beforeThisItem at 2, the new item goes from 5 to 4, 3 and then 2.
	 */
	public Long addNewItemBeforeThis(Long beforeThisItemId, String itemTitle, 
			String categoryLinkId, String myListsLinkId, String notes, 
			float quantity, float measurementAmount, String measurementUnit) {
		db.beginTransaction();
		Long newItemId = null;
		try {
			
			ItemList beforeThisItem = getItem(beforeThisItemId);
			
			if(beforeThisItem == null) {
				return null;
			}
			
			long delta = getCurrentLatestClientDelta(myListsLinkId);
			
			//Now we have a delta which is greater than the last one
			delta++;
			
			newItemId = addNewItemWithExceptionWithoutTransaction(
								itemTitle, categoryLinkId, myListsLinkId,
								notes, quantity, measurementAmount, measurementUnit,
								delta);
			
			ItemList newItem = getItem(newItemId);
			
			int beforeThisItemOrder = beforeThisItem.getOrder();
			int newItemOrder = newItem.getOrder();

			while(newItemOrder != beforeThisItemOrder && newItemOrder > 0) {
				//do move up
				newItemOrder = moveUpItemListWithoutTransaction(newItem.getId(), delta);
			}
			
			updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, delta);
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			newItemId = null;
			Log.e("uc_cat_update", "Exception while trying to add new item after this", e);
		} finally {
			db.endTransaction();
		}
		return newItemId;
	}	
	
	/**
	 * Adds an item with full details in its own transaction and returns its row id.
	 */
	public long addNewItem(String itemTitle, String categoryLinkId, 
			String myListsLinkId, String notes, 
			float quantity, float measurementAmount, String measurementUnit) {
		
		// This is -1 if an exception is thrown, as the insert is then rolled back.
		long newItemId = -1;
		
		db.beginTransaction();
		try {
			
			long delta = getCurrentLatestClientDelta(myListsLinkId);
			
			//Now we have a delta which is greater than the last one
			delta++;
			
			// db.insert also returns -1, without throwing, when a row cannot be inserted, and that
			// value is returned as it is.
			newItemId = addNewItemWithExceptionWithoutTransaction(itemTitle, 
					categoryLinkId, myListsLinkId, notes, quantity, 
					measurementAmount, measurementUnit, delta);
			
			updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, delta);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			newItemId = -1;
			Log.e("uc_item_update", "Unable to add new item with category id =" + 
								categoryLinkId, e);
		} finally {
			db.endTransaction();
		}
		return newItemId;
	}	
	/**
	 * Appends a live item after the category's highest order, deleted items included, with a fresh
	 * UUID guid, starting unchecked. Every column gets delta and the current time, so the whole
	 * item is sent at the next sync. The caller supplies the transaction and counter update;
	 * returns the insert's row id.
	 */
	public long addNewItemWithExceptionWithoutTransaction(String itemTitle, 
			String categoryLinkId, String myListsLinkId, String notes, 
			float quantity, float measurementAmount, String measurementUnit, 
			long delta) {
		int order = getMaxListItemOrder(categoryLinkId) + 1;
		
		long currentTime = GeneralUtility.getCurrentTime();
		ContentValues values = new ContentValues();
		
		values.put("I_MAX_DELTA", delta);
		
		values.put("C_ID", categoryLinkId);
		values.put("C_ID_DELTA", delta);
		values.put("C_ID_LMD", currentTime);
		
		values.put("ML_ID", myListsLinkId);
		values.put("ML_ID_DELTA", delta);
		values.put("ML_ID_LMD", currentTime);
		
		values.put("I_ID", GeneralUtility.getUUID());
		
		values.put("CREATED_BY", "_guest");
		
		values.put("O_TITLE", itemTitle);
		values.put("O_TITLE_DELTA", delta);
		values.put("O_TITLE_LMD", currentTime);
	
		values.put("STATE", Constants.LIST_ITEM_UNCHECKED);
		values.put("STATE_DELTA", delta);
		values.put("STATE_LMD", currentTime);

		values.put("I_ORDER", order);
		values.put("I_ORDER_DELTA", delta);
		values.put("I_ORDER_LMD", currentTime);

		values.put("I_NOTES", notes);
		values.put("I_NOTES_DELTA", delta);
		values.put("I_NOTES_LMD", currentTime);

		values.put("I_QTY", quantity);
		values.put("I_QTY_DELTA", delta);
		values.put("I_QTY_LMD", currentTime);

		values.put("I_MSR_A", measurementAmount);
		values.put("I_MSR_A_DELTA", delta);
		values.put("I_MSR_A_LMD", currentTime);

		values.put("I_MSR_U", measurementUnit);
		values.put("I_MSR_U_DELTA", delta);
		values.put("I_MSR_U_LMD", currentTime);
		
		values.put("I_STATUS", Constants.STATUS_NORMAL);
		values.put("I_STATUS_DELTA", delta);
		values.put("I_STATUS_LMD", currentTime);
		
		return db.insert("dpfr_list", null, values);
	}	
	
	/**
	 * Title of a list by link id, deleted or not; null unless exactly one row matches.
	 */
	public String getListName(String myListsLinkId) {
		Cursor c = null;
		try {
			c = db.query(false, "dpfr_my_lists", null, 
					"ML_ID = ?",
					new String[] { myListsLinkId }, null, null, null, null);
			if(c == null || c.getCount() > 1 || c.getCount() < 1) {
				return null;
			}
			
			if(c.getCount() > 0) {
				c.moveToFirst();
			}
			
			return c.getString(c.getColumnIndex("O_TITLE"));

		} catch (Exception e) {
			Log.e("uc_mylists_query", "Unable to query for list LINK ID =" + 
										myListsLinkId, e);
		} finally {
			if(c != null && !c.isClosed()) { 
				c.close();
			}
		}
		return null;
	}
	
	/**
	 * Link id of the one live, permitted list with exactly this title. The match is case-sensitive
	 * here, unlike isListNameExists. Null for no match or several.
	 */
	public String getMyListsLinkId(String listName) {
		Cursor c = null;
		try {
			c = db.query(false, "dpfr_my_lists", null, 
					"O_TITLE = ? and " + 
					"O_STATUS = 1 and " + 
					"ML_PERMIT = 1",
					new String[] { listName }, null, null, null, null);
			if(c == null || c.getCount() > 1 || c.getCount() < 1) {
				return null;
			}
			
			if(c.getCount() > 0) {
				c.moveToFirst();
			}
			
			return c.getString(c.getColumnIndex("ML_ID"));

		} catch (Exception e) {
			Log.e("uc_mylists_query", "Unable to query for list name =" + 
										listName, e);
		} finally {
			if(c != null && !c.isClosed()) { 
				c.close();
			}
		}
		return null;
	}

	/**
	 * Builds plain text for sharing a list: the title, a blank line, then each category title
	 * followed by its items. Each item line is indented with [x] or [ ] and may be followed by a
	 * quantity and measure line and a notes line. A blank line closes each category that has
	 * items. A checked Milk with quantity 2 gives '   [x] Milk', then '       2.0 ' followed by
	 * the quantity label.
	 */
	public String getAllCategoriesAndItemsForSharing(Context ctx, String myListsLinkId, String title) {
		Cursor categoryCursor = null;
		Cursor itemCursor = null;
		StringBuilder strb = new StringBuilder();

		strb.append(title);
		strb.append("\n");
		strb.append("\n");

		try {
			categoryCursor = getAllCategoriesCursorInSortedOrder(myListsLinkId);
			if (null != categoryCursor && categoryCursor.getCount() > 0) {
				String categoryTitle;
				String categoryLinkId;
				int stateRaw;

				categoryCursor.moveToFirst();
				while (!categoryCursor.isAfterLast()) {
					categoryTitle = categoryCursor.getString(categoryCursor.getColumnIndex("O_TITLE"));
					strb.append(categoryTitle);
					strb.append("\n");

					categoryLinkId = categoryCursor.getString(categoryCursor.getColumnIndex("C_ID"));
					// The category cursor advances before its items are read, so the while test
					// then sees the next category.
					categoryCursor.moveToNext();

					// Closes the previous category's item cursor if the loop left it open.
					if (null != itemCursor && !itemCursor.isClosed()) {
						itemCursor.close();
					}
					itemCursor = getAllItemsCursorInSortedOrder(categoryLinkId, Constants.SETTINGS_VALUE_CHECKED_BEHAVIOR_SHOW_ALL);
					if (null != itemCursor && itemCursor.getCount() > 0) {
						itemCursor.moveToFirst();
						while (!itemCursor.isAfterLast()) {
							ItemList itemList = extractListItemFromCursor(itemCursor);
							strb.append("   ");
							// The state is read from the cursor, although itemList holds the same
							// value.
							stateRaw = itemCursor.getInt(itemCursor.getColumnIndex("STATE"));
							if (stateRaw == Constants.LIST_ITEM_CHECKED) {
								strb.append("[x]");
							} else {
								strb.append("[ ]");
							}

							strb.append(" " + itemList.getTitle());
							strb.append("\n");

							boolean isQuantityMeasurementExist = false;

							// GeneralUtility.isValid decides whether the quantity counts as
							// present.
							if (GeneralUtility.isValid(itemList.getQuantity())) {
								strb.append("       ");
								isQuantityMeasurementExist = true;
								strb.append(itemList.getQuantity());
								strb.append(" ");
								strb.append(ctx.getResources().getText(R.string.qtyinitemscreen));
								strb.append("    ");
							}

							// The indent is added once, whether the quantity or the amount starts
							// it.
							if (GeneralUtility.isValid(itemList.getMeasurementAmount())) {
								if (!isQuantityMeasurementExist) {
									strb.append("       ");
									isQuantityMeasurementExist = true;
								}

								strb.append(itemList.getMeasurementAmount());
								if (GeneralUtility.isValid(itemList.getMeasurementUnit())) {
									strb.append(" ");
									strb.append(itemList.getMeasurementUnit());
								}
							}

							if (isQuantityMeasurementExist) {
								strb.append("\n");
							}

							if (GeneralUtility.isValid(itemList.getNotes())) {
								strb.append("       ");
								strb.append(itemList.getNotes());
								strb.append("\n");
							}

							itemCursor.moveToNext();
						}

						// Closed here, and guarded again in finally for the error path.
						itemCursor.close();
						strb.append("\n");
					}
				}
			}
		} catch (Exception e) {
			Log.e("uc_cat_query", "Unable to query for categories and items ", e);
		} finally {
			if (null != categoryCursor && !categoryCursor.isClosed()) {
				categoryCursor.close();
			}

			if (null != itemCursor && !itemCursor.isClosed()) {
				itemCursor.close();
			}
		}

		return strb.toString();
	}

	/**
	 * True when the 'p_p' setting holds a valid value.
	 */
	public boolean isPasswordSet() {
		return GeneralUtility.isValid(this.getPersonalPassword());
	}

	// If beta is not set at all, or is not a valid number, no beta expiration is enforced
	public boolean isAppBetaExpired() {
		// Each expiry reports true once and pushes the stored time forward, so calls before that
		// new time report false.
		String betaExpiration = getBetaValue();
		if (GeneralUtility.isValid(betaExpiration)) {
			try {
				long expirationMilliseconds = Long.valueOf(betaExpiration);
				long currentMilliseconds = Calendar.getInstance().getTimeInMillis();

				if (currentMilliseconds >= expirationMilliseconds) {
					// Set time for next time check
					// That is, give user 48 hours from now as grace period
					long futureMilliseconds = currentMilliseconds + 172800000L;
					updateBetaValue(futureMilliseconds);

					return true;
				}

			} catch (Exception e) {}
		}

		return false;
	}

	// Only check the current time once the time check interval has passed since the last check
	public boolean isItTimeToCheckTime() {
		boolean result = true;
		// -1 means no check has been recorded, as seeded at install, and then the answer is always
		// true. With a last check at 1,000, an interval of 500 and now at 1,300, the gap of 300 is
		// below 500, so the answer is false.
		long lastServerTimeCheck = getLastTimeCheck();

		if(lastServerTimeCheck != -1) {
			long currentTime = GeneralUtility.getCurrentTime();
			// A missing interval reads as -1, so any gap of zero or more passes and the answer is
			// true.
			long timeCheckInterval = getTimeCheckInterval();

			if (currentTime - lastServerTimeCheck <  timeCheckInterval) {
				result = false;
			}
		}

		return result;
	}

	/**
	 * The raw 'beta' value as text, or null.
	 */
	public String getBetaValue() {
		Cursor c = null;

		try {
			c = db.query(false, "dpfr_settings", null,
					"SE_KEY = 'beta'", null, null, null, null, null);

			if (null == c || c.getCount() > 1 || c.getCount() < 1) {
				return null;
			}

			if (c.getCount() > 0) {
				c.moveToFirst();
			}

			// Guards against a cursor without SE_VALUE, answering as for a missing row.
			if (c.getColumnIndex("SE_VALUE") == -1) {
				return null;
			}
			return c.getString(c.getColumnIndex("SE_VALUE"));

		} catch (Exception e) {
			Log.e("uc_settings_query", "Unable to query for beta value", e);
		} finally {
			if (null != c && !c.isClosed()) {
				c.close();
			}
		}

		return null;
	}

	/**
	 * 'l_ts' as epoch milliseconds, or -1 when missing, repeated or unreadable.
	 */
	public long getLastTimeCheck() {
		Cursor c = null;

		try {
			c = db.query(false, "dpfr_settings", null,
					"SE_KEY = 'l_ts'", null, null, null, null, null);

			if (null == c || c.getCount() > 1 || c.getCount() < 1) {
				return -1;
			}

			if (c.getCount() > 0) {
				c.moveToFirst();
			}

			if (c.getColumnIndex("SE_VALUE") == -1) {
				return -1;
			}
			return c.getLong(c.getColumnIndex("SE_VALUE"));

		} catch (Exception e) {
			Log.e("uc_settings_query", "Unable to query for last time check value", e);
		} finally {
			if (null != c && !c.isClosed()) {
				c.close();
			}
		}

		return -1;
	}

	/**
	 * The 'ts_i' interval in milliseconds, or -1.
	 */
	public long getTimeCheckInterval() {
		Cursor c = null;

		try {
			c = db.query(false, "dpfr_settings", null,
					"SE_KEY = 'ts_i'", null, null, null, null, null);

			if (null == c || c.getCount() > 1 || c.getCount() < 1) {
				return -1;
			}

			if (c.getCount() > 0) {
				c.moveToFirst();
			}

			if (c.getColumnIndex("SE_VALUE") == -1) {
				return -1;
			}
			return c.getLong(c.getColumnIndex("SE_VALUE"));

		} catch (Exception e) {
			Log.e("uc_settings_query", "Unable to query for time check interval", e);
		} finally {
			if (null != c && !c.isClosed()) {
				c.close();
			}
		}

		return -1;
	}

	// ***************** Google IAP Start ************************** //
	public void clearGoogleIAPPurchaseRecord() {
		// Removes every row under the purchase key, so a later insert leaves exactly one.
		try {
			db.delete("dpfr_settings", "SE_KEY = 'com.solsavio.divorceplannerfrgoog.google.unlt'", null);
		} catch (Exception e) {
			Log.e("uc_settings_query", "Unable to clear password", e);
		}
	}

	/**
	 * Replaces any earlier record, keeping at most one row under the key, as the single-row reader
	 * below requires.
	 */
	public void insertGoogleIAPPurchaseRecord(String purchaseRecord) {
		try {
			clearGoogleIAPPurchaseRecord();

			ContentValues values = new ContentValues();
			values.put("SE_KEY", "com.solsavio.divorceplannerfrgoog.google.unlt");
			values.put("SE_VALUE", purchaseRecord);

			db.insert("dpfr_settings", null, values);
		} catch (Exception e) {
			Log.e("uc_settings_query", "Unable to insert Google IAP purchase", e);
		}
	}

	/**
	 * Publishes the result in the static Constants.GOOGLE_IAP_STATUS instead of returning it. 3 is
	 * set first and stays when no single record exists, 1 is set when the stored record is valid,
	 * and 4 after an exception. An invalid record is deleted and 3 remains.
	 */
	public void populateGoogleIAPPurchaseStatus() {
		Cursor c = null;
		try {
			Constants.GOOGLE_IAP_STATUS = 3;
			c = db.query(false, "dpfr_settings", null,
					"SE_KEY = 'com.solsavio.divorceplannerfrgoog.google.unlt'", null, null, null, null, null);
			if (null == c || c.getCount() > 1 || c.getCount() < 1) {
				return;
			}

			if (c.getCount() > 0) {
				c.moveToFirst();
			}

			if (c.getColumnIndex("SE_VALUE") == -1) {
				return;
			}

			String receipt = c.getString(c.getColumnIndex("SE_VALUE"));

			if (GeneralUtility.isValid(receipt))  {
				Constants.GOOGLE_IAP_STATUS = 1;
			} else {
				clearGoogleIAPPurchaseRecord();
			}
		} catch (Exception e) {
			Log.e("uc_settings_query", "Unable to query for Google IAP Status = ", e);
			Constants.GOOGLE_IAP_STATUS = 4;
		} finally {
			if (null != c && !c.isClosed()) {
				c.close();
			}
		}
	}
	// ***************** Google IAP End ***************************** //

	public String getPersonalPassword() {
		// The stored 'p_p' value; authorizeUser compares it with the MD5 hash of an entered
		// password.
		Cursor c = null;

		try {
			c = db.query(false, "dpfr_settings", null,
					"SE_KEY = 'p_p'", null, null, null, null, null);

			if (null == c || c.getCount() > 1 || c.getCount() < 1) {
				return null;
			}

			if (c.getCount() > 0) {
				c.moveToFirst();
			}

			if (c.getColumnIndex("SE_VALUE") == -1) {
				return null;
			}
			return c.getString(c.getColumnIndex("SE_VALUE"));

		} catch (Exception e) {
			Log.e("uc_settings_query", "Unable to query for password = ", e);
		} finally {
			if (null != c && !c.isClosed()) {
				c.close();
			}
		}

		return null;
	}

	/**
	 * Flattens a list into rows: one FileRow holding only the category title, then one per item
	 * with title, checked flag, notes, quantity and measurement. pasteListIntoList reads this
	 * shape. Rows gathered before an error are still returned.
	 */
	public List<FileRow> getAllCategoriesAndItems(String myListsLinkId) {
		Cursor categoryCursor = null;
		Cursor itemCursor = null;
		List<FileRow> fileRows = new ArrayList<FileRow>();

		try {
			categoryCursor = getAllCategoriesCursorInSortedOrder(myListsLinkId);
			if (null != categoryCursor && categoryCursor.getCount() > 0) {
				String categoryTitle = null;
				String categoryLinkId = null;
				FileRow fileRow = null;

				categoryCursor.moveToFirst();
				while (!categoryCursor.isAfterLast()) {
					categoryTitle = categoryCursor.getString(categoryCursor.getColumnIndex("O_TITLE"));
					fileRow = new FileRow();
					fileRow.setCategory(categoryTitle);
					fileRows.add(fileRow);

					categoryLinkId = categoryCursor.getString(categoryCursor.getColumnIndex("C_ID"));
					categoryCursor.moveToNext();

					if (null != itemCursor && !itemCursor.isClosed()) {
						itemCursor.close();
					}
					itemCursor = getAllItemsCursorInSortedOrder(categoryLinkId, Constants.SETTINGS_VALUE_CHECKED_BEHAVIOR_SHOW_ALL);
					if (null != itemCursor && itemCursor.getCount() > 0) {
						itemCursor.moveToFirst();
						while (!itemCursor.isAfterLast()) {
							ItemList itemList = extractListItemFromCursor(itemCursor);
							FileRow fileItemRow = new FileRow();

							fileItemRow.setItem(itemList.getTitle());
							fileItemRow.setMeasurementAmount(itemList.getMeasurementAmount());
							fileItemRow.setMeasurementUnit(itemList.getMeasurementUnit());
							fileItemRow.setNotes(itemList.getNotes());
							fileItemRow.setQuantity(itemList.getQuantity());

							// The checked flag follows STATE; pasteListIntoList does not use it.
							if (itemList.getState() == Constants.LIST_ITEM_CHECKED) {
								fileItemRow.setChecked(true);
							} else {
								fileItemRow.setChecked(false);
							}

							fileRows.add(fileItemRow);

							itemCursor.moveToNext();
						}

						itemCursor.close();
					}
				}
			}
		} catch (Exception e) {
			Log.e("uc_cat_query", "Unable to query for categories and items ", e);
		} finally {
			if (null != categoryCursor && !categoryCursor.isClosed()) {
				categoryCursor.close();
			}

			if (null != itemCursor && !itemCursor.isClosed()) {
				itemCursor.close();
			}
		}

		return fileRows;
	}

	/*
	 * OUTPUTS ==> Return true if authorized, else false
	 */
	public boolean authorizeUser(String password) {
		// A null password is rejected even when no personal password exists. A correct one
		// refreshes 'l_a', the time isAccessGranted measures from.
		boolean result = false;

		if (null != password) {
			String dbHashedPassword = getPersonalPassword();

			if (null == dbHashedPassword) {
				// If personal password is not set, always let user in
				result = true;
			} else {
				// The entered text is hashed with MD5 and compared with the stored value.
				String hashedPassword = GeneralUtility.md5(password);
				if (dbHashedPassword.equals(hashedPassword)) {
					updateLastAccessed();
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Renames a list by _id, stamping the title and ML_MAX_DELTA with the counter plus one; the
	 * counter is written even if no row changed.
	 */
	public void updateListName(Long id, String newName) {
		db.beginTransaction();

		try {
			MyList myList = getMyList(id);
			String myListsLinkId = myList.getMyListsLinkId();
			long newCurrentLatestClientDelta = getCurrentLatestClientDelta(myListsLinkId) + 1;
			long currentTime = GeneralUtility.getCurrentTime();

			ContentValues values = new ContentValues();
			values.put("O_TITLE", newName);
			values.put("O_TITLE_DELTA", newCurrentLatestClientDelta);
			values.put("O_TITLE_LMD", currentTime);
			values.put("ML_MAX_DELTA", newCurrentLatestClientDelta);

			db.update("dpfr_my_lists", values, "_id = " + id, null);

			updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, newCurrentLatestClientDelta);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("uc_mylists_query", "Exception while trying to update an list name with id =" + id, e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Overwrites the counter with the given value; callers pass the delta they have just raised.
	 */
	public void updateCurrentLatestClientDeltaWithoutTransaction(String myListsLinkId, long delta) {
		ContentValues values = new ContentValues();
		values.put("ML_CURR_LATEST_CLIENT_DELTA", delta);

		db.update("dpfr_my_lists", values, "ML_ID = ?", new String[] {String.valueOf(myListsLinkId)});
	}

	/**
	 * Records how far the server has confirmed this list's changes; getSyncableContent uses it as
	 * sinceDelta.
	 */
	public void updateClientDeltaSyncedWithServer(String myListsLinkId, long delta) {
		ContentValues values = new ContentValues();
		values.put("ML_CLIENT_DELTA_SYNC_SERVER", delta);

		db.update("dpfr_my_lists", values, "ML_ID = ?", new String[] {String.valueOf(myListsLinkId)});
	}

	/**
	 * Records the counter value last uploaded.
	 */
	public void updateClientDeltaSentToServer(String myListsLinkId, long delta) {
		ContentValues values = new ContentValues();
		values.put("ML_CLIENT_DELTA_SENT_SERVER", delta);

		db.update("dpfr_my_lists", values, "ML_ID = ?", new String[] {String.valueOf(myListsLinkId)});
	}

	// Records the list as the single pending copy/move entry
	public boolean copyOrMoveList(Long listId, int copyOrMove) {
		// Clearing and inserting share one transaction. A missing list returns false before
		// commit, so the rollback restores the previous pending entry.
		db.beginTransaction();

		try {
			clearCopyMoveTableWithException();

			MyList myList = getMyList(listId);
			if (myList == null) {
				return false;
			}

			ContentValues values = new ContentValues();
			// The copy-or-move flag is stored as given; pasting compares it with Constants.MOVE.
			values.put("CM_CP_MV", copyOrMove);
			values.put("CM_TY_NAME", myList.getTitle());
			values.put("CM_TY", Constants.TYPE_LIST);
			values.put("CM_TY_ID", listId);

			db.insert("dpfr_copmov", null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("uc_item_update", "Exception while trying to paste category into list = ", e);
			return false;
		} finally {
			db.endTransaction();
		}

		// Reached after a successful commit.
		return true;
	}

	// Records the category as the single pending copy/move entry
	public boolean copyOrMoveCategory(Long categoryId, int copyOrMove) {
		// Same pattern for a category: clear the table, then insert one row holding type, id and
		// title. A missing category rolls back and keeps the earlier entry.
		db.beginTransaction();

		try {
			clearCopyMoveTableWithException();

			Category category = getCategory(categoryId);
			if (category == null) {
				return false;
			}

			String categoryTitle = category.getTitle();

			ContentValues values = new ContentValues();
			values.put("CM_CP_MV", copyOrMove);
			values.put("CM_TY_NAME", categoryTitle);
			values.put("CM_TY", Constants.TYPE_CATEGORY);
			values.put("CM_TY_ID", categoryId);

			db.insert("dpfr_copmov", null, values);
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			Log.e("uc_item_update", "Exception while trying to paste category into list = ", e);
			return false;
		} finally {
			db.endTransaction();
		}
	}

	// Records the item as the single pending copy/move entry
	public boolean copyOrMoveItem(Long itemId, int copyOrMove) {
		// Same pattern for an item.
		db.beginTransaction();

		try {
			clearCopyMoveTableWithException();

			ItemList item = getItem(itemId);
			if (item == null) {
				return false;
			}

			String itemTitle = item.getTitle();

			ContentValues values = new ContentValues();
			values.put("CM_CP_MV", copyOrMove);
			values.put("CM_TY_NAME", itemTitle);
			values.put("CM_TY", Constants.TYPE_ITEM);
			values.put("CM_TY_ID", itemId);

			db.insert("dpfr_copmov", null, values);
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			Log.e("uc_item_update", "Exception while trying to paste category into list = ", e);
			return false;
		} finally {
			db.endTransaction();
		}
	}

	public boolean duplicateList(Long listIdToDuplicate) {
		// Duplicates a list: finds a free name, creates an empty list, copies everything into it
		// and moves it to sit right after the original. The nested calls open transactions inside
		// this one, so a failure in any of them rolls the whole duplicate back.
		db.beginTransaction();

		try {
			MyList fromDuplicateList = getMyList(listIdToDuplicate);
			if (fromDuplicateList == null) {
				return false;
			}

			// Append " Copy" until the name is unique
			String currentNameOfList = fromDuplicateList.getTitle();
			String newNameOfList = currentNameOfList + " Copy";
			// isListNameExists ignores case and skips deleted lists, so Trip with 'trip copy'
			// already present becomes 'Trip Copy Copy'.
			while (isListNameExists(newNameOfList)) {
				newNameOfList = newNameOfList + " Copy";
			}

			// The new list lands after the highest order of all lists.
			String toMyListsLinkId = createNewEmptyListWithException(newNameOfList);
			MyList toMyList = getMyList(toMyListsLinkId);

			// Pasting also clears the pending copy/move entry, so duplicating drops any cut or
			// copy that was waiting.
			boolean pasteListIntoList = pasteListIntoList(listIdToDuplicate, toMyList.getId(), Constants.COPY);
			if (!pasteListIntoList) {
				return pasteListIntoList;
			}

			// Move the new list up until it sits right after the original
			int fromMyListOrder = fromDuplicateList.getOrder();
			int toMyListOrder = toMyList.getOrder();
			// The list after the original marks the target slot; its order is read before any
			// move.
			MyList nextMyList = getNextMyList(fromMyListOrder);
			int nextMyListOrder = nextMyList.getOrder();
			// Each moveUpMyList call swaps with the previous list. With lists at 1 to 3, a copy of
			// the first starts at 4 and moves to 3, then 2.
			while (toMyListOrder != nextMyListOrder && toMyListOrder > 0) {
				toMyListOrder = moveUpMyList(toMyList.getId());
			}

			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			Log.e("uc_mylists_query", "Exception while trying to duplicate list = ", e);
			return false;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Duplicates a category inside its own list under the title plus ' Copy', without a uniqueness
	 * check, then moves it up to follow the original. The nested transactions make the whole
	 * operation all or nothing.
	 */
	public boolean duplicateCategory(Long categoryIdToDuplicate) {
		db.beginTransaction();

		try {
			Category fromCategory = getCategory(categoryIdToDuplicate);
			if (fromCategory == null) {
				return false;
			}

			String fromCategoryMyListsLinkId = fromCategory.getMyListsLinkId();
			String currentNameOfCategory = fromCategory.getTitle();
			String newNameOfCategory = currentNameOfCategory + " Copy";

			String toCategoryLinkId = addNewCategory(fromCategoryMyListsLinkId, newNameOfCategory);
			Category toCategory = getCategory(toCategoryLinkId);

			// Copies the items into the new, empty category; as with any paste, the pending
			// copy/move entry is cleared.
			boolean pasteCategoryIntoCategory = pasteCategoryIntoCategory(categoryIdToDuplicate, toCategory.getId(), Constants.COPY);
			if (!pasteCategoryIntoCategory) {
				return pasteCategoryIntoCategory;
			}

			// Move the new category up until it sits right after the original
			int fromCategoryOrder = fromCategory.getOrder();
			int toCategoryOrder = toCategory.getOrder();
			// The category after the original gives the target order, and each moveUpCategory call
			// swaps one step.
			Category nextCategory = getNextCategory(fromCategoryMyListsLinkId, fromCategoryOrder);
			int nextCategoryOrder = nextCategory.getOrder();
			while (toCategoryOrder != nextCategoryOrder && toCategoryOrder > 0) {
				toCategoryOrder = moveUpCategory(toCategory.getId());
			}

			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			Log.e("uc_cat_update", "Exception while trying to duplicate category = ", e);
			return false;
		} finally {
			db.endTransaction();
		}
	}

    public boolean duplicateItem(Long itemIdToDuplicate)
    {
        // Duplicates an item through addNewItem, which commits its insert as a nested transaction
        // and raises the counter. The copy is then moved up, with one more delta, until it follows
        // the original.
        db.beginTransaction();
        try
        {
            ItemList originalItem = getItem(itemIdToDuplicate);
            if (originalItem == null)
            {
                return false;
            }

            String categoryLinkId = originalItem.getCategoryLinkId();
            String myListsLinkId = originalItem.getMyListsLinkId();
            String currentNameOfItem = originalItem.getTitle();
            String newNameOfItem = currentNameOfItem + " Copy";
            // The copy keeps notes, quantity and measurement but starts unchecked.
            long duplicateItemId = addNewItem(newNameOfItem, categoryLinkId, myListsLinkId, originalItem.getNotes(), originalItem.getQuantity(), originalItem.getMeasurementAmount(), originalItem.getMeasurementUnit());

            ItemList duplicatedItem = getItem(duplicateItemId);
            int originalItemOrder = originalItem.getOrder();
            int duplicatedItemOrder = duplicatedItem.getOrder();

            ItemList nextItem = getNextItemList(originalItemOrder, categoryLinkId);
            int nextItemOrder = nextItem.getOrder();

            // One further delta stamps every swap, and the counter is set to it once the moves
            // end.
            long itemDeltaToSet = getCurrentLatestClientDelta(nextItem.getMyListsLinkId())+1;
            // Move the copy up until it sits right after the original item
            while (duplicatedItemOrder != nextItemOrder)
            {
                // A -1 from a failed move ends the loop through the else.
                if (duplicatedItemOrder > 0)
                    duplicatedItemOrder = moveUpItemListWithoutTransaction(duplicatedItem.getId(), itemDeltaToSet);
                else
                    break;
            }

            updateCurrentLatestClientDeltaWithoutTransaction(nextItem.getMyListsLinkId(), itemDeltaToSet);

            db.setTransactionSuccessful();
            return true;
        } catch (Exception e)
        {
            Log.e("uc_cat_update", "Exception while trying to duplicate category = ", e);
            return false;
        } finally
        {
            db.endTransaction();
        }
    }

    /**
     * Inserts 'p_p' and a fresh 'l_a' without removing existing rows under those keys. If such
     * rows exist, the single-row readers then answer as if the setting were missing.
     */
    public void insertPersonalPassword(String hashedPasswordOnDevice)
    {
        try
        {
            ContentValues values = new ContentValues();
            values.put("SE_KEY", "p_p");
            values.put("SE_VALUE", hashedPasswordOnDevice);
            db.insert("dpfr_settings", null, values);

            values = new ContentValues();
            values.put("SE_KEY", "l_a");
            values.put("SE_VALUE", new Date().getTime());
            db.insert("dpfr_settings", null, values);

        }
        catch (Exception ex)
        {
            Log.e("uc_settings_query", "Unable to insert password", ex);
        }
    }
    /**
     * Updates only the settings whose argument is valid. Rows are matched by key, so a key absent
     * from the table is not created. The sync period is trimmed before it is stored under 'ts_i'.
     */
    public void updateCloudSettings(String syncPeriod, String timeCheckURL, String syncURL, String changePasswordURL, String createAccountURL, String forgotPasswordURL, String loginURL)
    {
        db.beginTransaction();
        try
        {
            ContentValues values = new ContentValues();
            if (GeneralUtility.isValid(syncPeriod))
            {
                values.put("SE_VALUE", syncPeriod.trim());
                db.update("dpfr_settings", values, "SE_KEY = 'ts_i'", null);
            }

            if (GeneralUtility.isValid(timeCheckURL))
            {
                values = new ContentValues();
                values.put("SE_VALUE", timeCheckURL);
                db.update("dpfr_settings", values, "SE_KEY = 'tsu'", null);
            }

            if (GeneralUtility.isValid(syncURL))
            {
                values = new ContentValues();
                values.put("SE_VALUE", syncURL);
                db.update("dpfr_settings", values, "SE_KEY = 'ssu'", null);
            }

            if (GeneralUtility.isValid(changePasswordURL))
            {
                values = new ContentValues();
                values.put("SE_VALUE", changePasswordURL);
                db.update("dpfr_settings", values, "SE_KEY = 'scp'", null);
            }

            if (GeneralUtility.isValid(createAccountURL))
            {
                values = new ContentValues();
                values.put("SE_VALUE", createAccountURL);
                db.update("dpfr_settings", values, "SE_KEY = 'scu'", null);
            }

            if (GeneralUtility.isValid(forgotPasswordURL))
            {
                values = new ContentValues();
                values.put("SE_VALUE", forgotPasswordURL);
                db.update("dpfr_settings", values, "SE_KEY = 'sfu'", null);
            }

            if (GeneralUtility.isValid(loginURL))
            {
                values = new ContentValues();
                values.put("SE_VALUE", loginURL);
                db.update("dpfr_settings", values, "SE_KEY = 'slu'", null);
            }
            db.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            Log.e("uc_settings_query", "Unable to update cloud settings", ex);
        }
        finally
        {
            db.endTransaction();
        }
    }
    /**
     * Refreshes 'l_a' only when a personal password is set.
     */
    public void updateLastAccessed()
    {
        String myPassWd = getPersonalPassword();
        if (myPassWd != null)
        {
            try
            {
                ContentValues values = new ContentValues();
                values.put("SE_VALUE", new Date().getTime());
                db.update("dpfr_settings", values, "SE_KEY = 'l_a'", null);
            }
            catch (Exception ex)
            {
                Log.e("uc_settings_query", "Unable to update last accessed", ex);
            }
        }
    }

     /**
      * Stores a new 'myl_s' value.
      */
     public void updateMyListsSortType(int newSortType)
    {
        updateSortType("myl_s", newSortType);
    }

    /**
     * Stores a new 'c_s' value.
     */
    public void updateCategorySortType(int newSortType)
    {
        updateSortType("c_s", newSortType);
    }

    /**
     * Stores a new 'i_s' value.
     */
    public void updateItemSortType(int newSortType)
    {
        updateSortType("i_s", newSortType);
    }

    /**
     * Updates 'l_mu' in place; no row is created if it is missing.
     */
    public void updateDefaultMeasurementUnitIndex(int newMeasurementUnitIndex)
    {
        try
        {
            ContentValues values = new ContentValues();
            values.put("SE_VALUE", newMeasurementUnitIndex);
            db.update("dpfr_settings", values, "SE_KEY = 'l_mu'", null);
        }
        catch (Exception ex)
        {
            Log.e("uc_settings_query", "Unable to update sort type", ex);
        }
    }

    /**
     * isAppBetaExpired writes the next expiry through this.
     */
    public void updateBetaValue(long newBeta)
    {
        try
        {
            ContentValues values = new ContentValues();
            values.put("SE_VALUE", newBeta);
            db.update("dpfr_settings", values, "SE_KEY = 'beta'", null);
        }
        catch (Exception ex)
        {
            Log.e("uc_settings_query", "Unable to update beta value", ex);
        }
    }

    /**
     * Shared writer for the sort keys. The key is concatenated into the where clause, and only
     * existing rows change.
     */
    public void updateSortType(String sortTypeKey, int newSortType)
    {
        try
        {
            ContentValues values = new ContentValues();
            values.put("SE_VALUE", newSortType);
            db.update("dpfr_settings", values, "SE_KEY = '" + sortTypeKey + "'", null);
        }
        catch (Exception ex)
        {
            Log.e("uc_settings_query", "Unable to update sort type", ex);
        }
    }

    /**
     * Stores new cloud credentials in 'u' and 'p', and, because the where clause is null, sets
     * UL_EMAIL_ID on every share row, all in one transaction.
     */
    public void updateUsernamePassword(String newUsername, String newPassword)
    {
        db.beginTransaction();
        try
        {

            ContentValues values = new ContentValues();
            values.put("SE_VALUE", newUsername);
            db.update("dpfr_settings", values, "SE_KEY = 'u'", null);

            values = new ContentValues();
            values.put("SE_VALUE", newPassword);
            db.update("dpfr_settings", values, "SE_KEY = 'p'", null);

            values = new ContentValues();
            values.put("UL_EMAIL_ID", newUsername);

            db.update("dpfr_user_list", values, null, null);

            db.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            Log.e("uc_settings_query", "Unable to update sort type", ex);
        }finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces only 'p'.
     */
    public void updateCloudPassword(String newPassword)
    {
        db.beginTransaction();
        try
        {

            ContentValues values = new ContentValues();
            values.put("SE_VALUE", newPassword);
            db.update("dpfr_settings", values, "SE_KEY = 'p'", null);

            db.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            Log.e("uc_settings_query", "Unable to update sort type", ex);
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * Updates 'i_cb', which is read when the item query override is -1.
     */
    public void updateCheckedBehavior(int newCheckedBehavior)
    {
        try
        {
            ContentValues values = new ContentValues();
            values.put("SE_VALUE", newCheckedBehavior);
            db.update("dpfr_settings", values, "SE_KEY = 'i_cb'", null);
        }
        catch (Exception ex)
        {
            Log.e("uc_settings_query", "Unable to update sort type", ex);
        }
    }

    /**
     * Stamps 'l_b' with the current epoch milliseconds.
     */
    public void updateLastBackup()
    {
        try
        {

            ContentValues values = new ContentValues();
            values.put("SE_VALUE", new Date().getTime());
            db.update("dpfr_settings", values, "SE_KEY = 'l_b'", null);
        }
        catch (Exception ex)
        {
            Log.e("uc_settings_query", "Unable to update last backup", ex);
        }
    }

    /**
     * Stores the time of the latest server time check in 'l_ts'.
     */
    public void updateLastTimeCheck(long epochLastTimeCheck)
    {
        try
        {
            ContentValues values = new ContentValues();
            values.put("SE_VALUE", epochLastTimeCheck);
            db.update("dpfr_settings", values, "SE_KEY = 'l_ts'", null);
        }
        catch (Exception ex)
        {
            Log.e("uc_settings_query", "Unable to update last time check", ex);
        }
    }

    /**
     * Overwrites 'p_p' in place; nothing is inserted when it is missing.
     */
    public void updatePersonalPassword(String hashedPasswordOnDevice)
    {
        try
        {

            ContentValues values = new ContentValues();
            values.put("SE_VALUE", hashedPasswordOnDevice);
            db.update("dpfr_settings", values, "SE_KEY = 'p_p'", null);
        }
        catch (Exception ex)
        {
            Log.e("uc_settings_query", "Unable to update password", ex);
        }
    }

    /**
     * Updates 'ex_p'; failures are logged along with the path.
     */
    public void updateExportPath(String newExportPath)
    {
        try
        {
            ContentValues values = new ContentValues();
            values.put("SE_VALUE", newExportPath);
            db.update("dpfr_settings", values, "SE_KEY = 'ex_p'", null);
        }
        catch (Exception generalEx)
        {
            Log.e("uc_settings_query", "Exception while trying to update new export path in settings " + newExportPath, generalEx);
        }

    }

    /**
     * Removes the password and its last-access time. After that, isAccessGranted always grants and
     * authorizeUser accepts any non-null input.
     */
    public void clearPersonalPassword()
    {
        try
        {
            db.delete("dpfr_settings", "SE_KEY = 'p_p'", null);
            db.delete("dpfr_settings", "SE_KEY = 'l_a'", null);

        }
        catch (Exception ex)
        {
            Log.e("uc_settings_query", "Unable to clear password", ex);
        }
    }

    /**
     * Logging wrapper around createNewEmptyListWithException.
     */
    public void createNewEmptyList(String newListName)
    {
        try
        {
            createNewEmptyListWithException(newListName);
        }
        catch (Exception ex)
        {
            Log.e("uc_mylists_query", "Exception while trying to create an empty list name with name =" + newListName, ex);
        }
    }

    /**
     * Creates an empty live list at the end of the order, with an owner share row, and returns its
     * link id.
     */
    public String createNewEmptyListWithException(String newListName)
    {
        return dbOpenHelper.addNewListWithoutTransaction(newListName, db);

    }

    /**
     * 'l_a' as epoch milliseconds, or -1 when missing, repeated or unreadable.
     */
    public long getLastAccessed()
    {
        Cursor c = null;
        try
        {
            c = db.query(false, "dpfr_settings", null, "SE_KEY = 'l_a'", null, null, null, null, null);
            if (c == null || c.getCount() > 1 || c.getCount() < 1)
                return -1L;

            if (c.getCount() > 0)
            {
                c.moveToFirst();
            }

            int valueIndex = c.getColumnIndex("SE_VALUE");
            if (valueIndex == -1)
                return -1;

            return c.getLong(c.getColumnIndex("SE_VALUE"));
        }
        catch (Exception ex)
        {
            Log.e("uc_settings_query", "Unable to query for last accessed = ", ex);
        }
        finally
        {
            if (c != null && !c.isClosed())
                c.close();
        }

        return -1L;
    }

    public boolean isAccessGranted()
    {
        // Without a personal password, access is always granted; with one, a missing 'l_a' denies
        // access. A last access at 100,000 with now at 350,000 leaves a gap of 250,000, under
        // 300,000, so access is granted; at 400,000 the gap of 300,000 denies it.
        boolean isGranted = true;

        String myPassWd = getPersonalPassword();
        if (myPassWd != null)
        {

            long lastAccessed = getLastAccessed();
            if (lastAccessed == -1L)
                isGranted = false;
            else
            {
                long currentTime = new Date().getTime();
                long timeDiff = currentTime - lastAccessed;
                // Access expires five minutes after the last access
                long maxTimeDiff = 300000L;
                if (timeDiff >= maxTimeDiff)
                    isGranted = false;
            }
        }
        return isGranted;
    }

    /**
     * Sets the checked state of one item (STATE, not I_STATUS), stamped with the list counter plus
     * one.
     */
    public void updateItemStatus(Long itemId, int newState)
    {
        db.beginTransaction();
        try
        {
            ItemList item = getItem(itemId);
            String myListsLinkId = item.getMyListsLinkId();
            long myListsLatestClientDelta = getCurrentLatestClientDelta(myListsLinkId) + 1;
            long currentTime = GeneralUtility.getCurrentTime();

            ContentValues values = new ContentValues();
            values.put("STATE", newState);
            values.put("STATE_DELTA", myListsLatestClientDelta);
            values.put("STATE_LMD", currentTime);
            values.put("I_MAX_DELTA", myListsLatestClientDelta);
            db.update("dpfr_list", values, "_id = " + itemId, null);

            updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, myListsLatestClientDelta);
            db.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            Log.e("uc_item_update", "Exception while trying to update an item with id =" + itemId, ex);
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * Replaces a list of the given name with one read from a raw resource. prepopulateDb logs its
     * own errors and returns nothing, so an import that fails partway still reports true.
     */
    public boolean populateFactoryList(int resourceId, String listName)
    {
        boolean populatedSuccessfully = true;
        try
        {
            boolean isListNamePresent = isListNameExists(listName);
            if (isListNamePresent)
            {
                deleteListWithListName(listName);
            }
            dbOpenHelper.prepopulateDb(db, resourceId, listName);
        }
        catch (Exception generalEx)
        {
            Log.e("uc_cat_update", "Unable to import list ", generalEx);
            populatedSuccessfully = false;
        }
        return populatedSuccessfully;
    }

    /**
     * Case-insensitive match among live, permitted lists; a failed query answers true.
     */
    public boolean isListNameExists(String listName)
    {
        Cursor c = null;
        try
        {
            c = db.query(false, "dpfr_my_lists", null, "O_TITLE = ? COLLATE NOCASE  and O_STATUS = 1 and ML_PERMIT = 1", new String[] { String.valueOf(listName) }, null, null, null, null);
            if (c == null)
                return false;

            if (c.getCount() < 1)
                return false;
        }
        catch (Exception ex)
        {
            Log.e("uc_mylists_query", "Unable to query for list name =" + listName, ex);
            return true;
        }
        finally
        {
            if (c != null && !c.isClosed())
            {
                c.close();
            }

        }
        return true;

    }

    /**
     * True when the current user's share row for the list has owner status.
     */
    public boolean amIListOwner(String myListsLinkId)
    {
        String emailId = getUsername();
        UserList result = getUserList(emailId, myListsLinkId);
        if (result != null && result.getOwnerStatus() == Constants.OWNER_STATUS_IS_OWNER)
            return true;

        return false;
    }

    /**
     * Imports a CSV file as a list with the given title. Returns insertListFromReader's result, or
     * false when the file cannot be opened or anything else throws.
     */
    public boolean populatePersonalList(String importFileName, String title)
    {
        boolean populatedSuccessfully = true;

        boolean isListNamePresent = isListNameExists(title);

        FileReader fileReader = null;
        try
        {
            fileReader = new FileReader(importFileName);
            // The old list goes only once the file is open, so a missing file keeps it.
            if (isListNamePresent)
            {
                deleteListWithListName(title);
            }
            populatedSuccessfully = dbOpenHelper.insertListFromReader(fileReader, title, db);
        }
        catch (Exception generalEx)
        {
            Log.e("uc_fileio", "Error while reading the input file", generalEx);
            populatedSuccessfully = false;
        }
        return populatedSuccessfully;
    }

    public static String getDefaultExternalStorageDirectory()
    {
        // Delegates to DBOpenHelper, which also uses it to seed 'ex_p'.
        return DBOpenHelper.getDefaultExternalStorageDirectory();
    }

    // Opens and upgrades the database
    private static class DBOpenHelper extends SQLiteOpenHelper
    {

        /**
         * Keeps the context for prepopulateDb, which reads raw resources during onCreate.
         */
        public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
        {
            super(context, name, factory, version);
            this.context = context;
        }

        /**
         * Runs when the database file is new: creates all six tables and their indexes, then seeds
         * settings and imports two lists from raw resources. An SQLException is logged and not
         * rethrown.
         */
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            try
            {
                // dpfr_copmov holds the one pending copy or move.
                db.execSQL("CREATE TABLE dpfr_copmov (_id INTEGER PRIMARY KEY autoincrement, CM_TY INTEGER, CM_TY_ID INTEGER, CM_TY_NAME TEXT, CM_CP_MV INTEGER);");
                db.execSQL("CREATE TABLE dpfr_settings (_id INTEGER PRIMARY KEY autoincrement, SE_KEY TEXT NOT NULL, SE_VALUE TEXT NOT NULL);");
                db.execSQL("CREATE TABLE dpfr_my_lists (_id INTEGER PRIMARY KEY autoincrement, ML_ID TEXT NOT NULL, ML_CURR_LATEST_CLIENT_DELTA INTEGER, ML_CLIENT_DELTA_SENT_SERVER INTEGER, ML_CLIENT_DELTA_SYNC_SERVER INTEGER, ML_SERVER_DELTA INTEGER, ML_MAX_DELTA INTEGER, O_TITLE TEXT NOT NULL, O_TITLE_DELTA INTEGER, O_TITLE_LMD INTEGER, O_STATUS INTEGER, O_STATUS_DELTA INTEGER, O_STATUS_LMD INTEGER, ML_ORDER INTEGER, ML_PERMIT INTEGER);");
                db.execSQL("CREATE TABLE dpfr_category (_id INTEGER PRIMARY KEY autoincrement, C_ID TEXT NOT NULL, ML_ID TEXT NOT NULL, ML_ID_DELTA INTEGER, ML_ID_LMD INTEGER, C_MAX_DELTA INTEGER, O_TITLE TEXT NOT NULL, O_TITLE_DELTA INTEGER, O_TITLE_LMD INTEGER, O_STATUS INTEGER, O_STATUS_DELTA INTEGER, O_STATUS_LMD INTEGER, C_ORDER INTEGER, C_ORDER_DELTA INTEGER, C_ORDER_LMD INTEGER, CREATED_BY TEXT NOT NULL);");
                db.execSQL("CREATE TABLE dpfr_list (_id INTEGER PRIMARY KEY autoincrement, I_ID TEXT NOT NULL, I_MAX_DELTA INTEGER, C_ID TEXT NOT NULL, C_ID_DELTA INTEGER, C_ID_LMD INTEGER, ML_ID TEXT NOT NULL, ML_ID_DELTA INTEGER, ML_ID_LMD INTEGER, O_TITLE TEXT NOT NULL, O_TITLE_DELTA INTEGER, O_TITLE_LMD INTEGER, I_NOTES TEXT, I_NOTES_DELTA INTEGER, I_NOTES_LMD INTEGER, I_ORDER INTEGER, I_ORDER_DELTA INTEGER, I_ORDER_LMD INTEGER, STATE INTEGER, STATE_DELTA INTEGER, STATE_LMD INTEGER, I_QTY REAL DEFAULT -1999999.0, I_QTY_DELTA INTEGER, I_QTY_LMD INTEGER, I_MSR_A REAL DEFAULT -1999999.0, I_MSR_A_DELTA INTEGER, I_MSR_A_LMD INTEGER, I_MSR_U TEXT, I_MSR_U_DELTA INTEGER, I_MSR_U_LMD INTEGER, I_STATUS INTEGER, I_STATUS_DELTA INTEGER, I_STATUS_LMD INTEGER, CREATED_BY TEXT NOT NULL);");
                db.execSQL("CREATE TABLE dpfr_user_list (_id INTEGER PRIMARY KEY autoincrement, UL_EMAIL_ID TEXT NOT NULL, ML_ID TEXT NOT NULL, UL_MAX_DELTA INTEGER, UL_ORDER INTEGER, UL_ORDER_DELTA INTEGER, UL_ORDER_LMD INTEGER, UL_O_STATUS INTEGER, UL_O_STATUS_DELTA INTEGER, UL_O_STATUS_LMD INTEGER, UL_APP_ID INTEGER, UL_APP_ID_DELTA INTEGER, UL_APP_ID_LMD INTEGER, UL_STATUS INTEGER, UL_STATUS_DELTA INTEGER, UL_STATUS_LMD INTEGER);");

                db.execSQL("CREATE INDEX SETTINGS_KEY_IX ON dpfr_settings (SE_KEY ASC);");

                db.execSQL("CREATE INDEX MY_LISTS_LINK_IX ON dpfr_my_lists (ML_ID ASC);");
                db.execSQL("CREATE INDEX MY_LISTS_MAX_DELTA_IX ON dpfr_my_lists (ML_MAX_DELTA ASC);");
                db.execSQL("CREATE INDEX MY_LISTS_TITLE_IX ON dpfr_my_lists (O_TITLE ASC);");
                db.execSQL("CREATE INDEX MY_LISTS_ORDER_IX ON dpfr_my_lists (ML_ORDER ASC);");
                db.execSQL("CREATE INDEX MY_LISTS_STATUS_IX ON dpfr_my_lists (O_STATUS ASC);");
                db.execSQL("CREATE INDEX MY_LISTS_PERMIT_IX ON dpfr_my_lists (ML_PERMIT ASC);");

                db.execSQL("CREATE INDEX LIST_ITEMS_CAT_LINK_IX ON dpfr_list (C_ID ASC);");
                db.execSQL("CREATE INDEX LIST_ITEMS_MAX_DELTA_IX ON dpfr_list (I_MAX_DELTA ASC);");
                db.execSQL("CREATE INDEX LIST_ITEMS_STATE_IX ON dpfr_list (STATE ASC);");
                db.execSQL("CREATE INDEX LIST_ITEMS_ORDER_IX ON dpfr_list (I_ORDER ASC);");
                db.execSQL("CREATE INDEX LIST_ITEMS_MY_LISTS_LINK_IX ON dpfr_list (ML_ID ASC);");
                db.execSQL("CREATE INDEX LIST_ITEM_TITLE_IX ON dpfr_list (O_TITLE ASC);");
                db.execSQL("CREATE INDEX LIST_ITEM_NOTES_IX ON dpfr_list (I_NOTES ASC);");
                db.execSQL("CREATE INDEX LIST_ITEM_STATUS_IX ON dpfr_list (I_STATUS ASC);");

                db.execSQL("CREATE INDEX CAT_MAX_DELTA_IX ON dpfr_category (C_MAX_DELTA ASC);");
                db.execSQL("CREATE INDEX CAT_ORDER_IX ON dpfr_category (C_ORDER ASC);");
                db.execSQL("CREATE INDEX CAT_MY_LISTS_LINK_IX ON dpfr_category (ML_ID ASC);");
                db.execSQL("CREATE INDEX CATEGORY_TITLE_IX ON dpfr_category (O_TITLE ASC);");
                db.execSQL("CREATE INDEX CATEGORY_LIST_LINK_ID_IX ON dpfr_category (C_ID ASC);");
                db.execSQL("CREATE INDEX CATEGORY_STATUS_IX ON dpfr_category (O_STATUS ASC);");

                db.execSQL("CREATE INDEX USER_LIST_EMAIL_ID_IX ON dpfr_user_list (UL_EMAIL_ID ASC);");
                db.execSQL("CREATE INDEX USER_LIST_MY_LISTS_LINK_IX ON dpfr_user_list (ML_ID ASC);");
                db.execSQL("CREATE INDEX USER_LIST_MAX_DELTA_IX ON dpfr_user_list (UL_MAX_DELTA ASC);");
                db.execSQL("CREATE INDEX USER_LIST_ORDER_IX ON dpfr_user_list (UL_ORDER ASC);");

                // Settings are seeded first because each imported list's owner share row uses the
                // 'u' username they provide.
                prepopulateSettingsTable(db);

                prepopulateDb(db, R.raw.help, "Help");
                prepopulateDb(db, R.raw.divorcelist, "Divorce Plan");

            }
            catch (SQLException e)
            {
                Log.e("uc_oncreate", "Error while creating DB for the first time.", e);
            }
        }


        /**
         * All seeders share one try, so a failure in one skips the rest.
         */
        public void prepopulateSettingsTable(SQLiteDatabase db) {

            try {
                prepopulateSettingsTableWithExportLocation(db);
                prepopulateSettingsTableWithLastBackupTime(db);
                prepopulateSettingsTableWithSortTypes(db);
                prepopulateSettingsTableWithDefaultMeasurementUnit(db);
                prepopulateSettingsTableWithCheckedBehavior(db);
                prepopulateSettingsTableWithBetaFlag(db);
                prepopulateSettingsTableWithUserNamePassword(db);
                prepopulateSettingsTableWithTimeCheckValues(db);
                prepopulateSettingsTableWithCloudServerUrls(db);
            } catch (Exception e) {
                Log.e("uc_oncreate", "Error while creating settings table", e);

            }
        }

        /**
         * Seeds the six server address settings that the getCloudServer methods read and
         * updateCloudSettings changes.
         */
        public void prepopulateSettingsTableWithCloudServerUrls(SQLiteDatabase db) {

            ContentValues values = new ContentValues();
            values.put("SE_KEY", "slu"); // login server url
            values.put("SE_VALUE", "https://sync.example/SyncServer/account/login");
            db.insert("dpfr_settings", null, values);

            ContentValues values1 = new ContentValues();
            values1.put("SE_KEY", "sfu");// forgot pwd server url
            values1.put("SE_VALUE", "https://sync.example/SyncServer/account/forgotPassword");
            db.insert("dpfr_settings", null, values1);

            ContentValues values2 = new ContentValues();
            values2.put("SE_KEY", "scu");// create account server url
            values2.put("SE_VALUE", "https://sync.example/SyncServer/account/createAccount");
            db.insert("dpfr_settings", null, values2);

            ContentValues values3 = new ContentValues();
            values3.put("SE_KEY", "scp");// change pwd server url
            values3.put("SE_VALUE", "https://sync.example/SyncServer/account/changePassword");
            db.insert("dpfr_settings", null, values3);

            ContentValues values4 = new ContentValues();
            values4.put("SE_KEY", "ssu");// sync server url
            values4.put("SE_VALUE", "https://sync.example/SyncServer/sync/sync");
            db.insert("dpfr_settings", null, values4);

            ContentValues values5 = new ContentValues();
            values5.put("SE_KEY", "tsu");// time server url
            values5.put("SE_VALUE", "http://sync.example/SyncServer/time/time");
            db.insert("dpfr_settings", null, values5);

        }

        /**
         * Starts with the show-all checked behavior.
         */
        public void prepopulateSettingsTableWithCheckedBehavior(SQLiteDatabase db) {

            ContentValues values = new ContentValues();
            values.put("SE_KEY", "i_cb"); // i_cb
            values.put("SE_VALUE", Constants.SETTINGS_VALUE_CHECKED_BEHAVIOR_SHOW_ALL);
            db.insert("dpfr_settings", null, values);
        }

        /**
         * Stored as text; isAppBetaExpired parses it as epoch milliseconds.
         */
        public void prepopulateSettingsTableWithBetaFlag(SQLiteDatabase db) {

            ContentValues values = new ContentValues();
            values.put("SE_KEY", "beta"); // beta
            values.put("SE_VALUE", 1416027600000L+"");
            db.insert("dpfr_settings", null, values);
        }

        /**
         * 'TEMP' in 'u' is what getCloudSyncStatus treats as not initialized.
         */
        public void prepopulateSettingsTableWithUserNamePassword(SQLiteDatabase db) {

            ContentValues values = new ContentValues();
            values.put("SE_KEY", "u");
            values.put("SE_VALUE", "TEMP");
            db.insert("dpfr_settings", null, values);
            ContentValues values1 = new ContentValues();
            values1.put("SE_KEY", "p");
            values1.put("SE_VALUE", "TEMPPASS");
            db.insert("dpfr_settings", null, values1);
        }

        /**
         * All three sort settings start at SETTINGS_VALUE_SORT_MANUAL.
         */
        public void prepopulateSettingsTableWithSortTypes(SQLiteDatabase db) {

            ContentValues values = new ContentValues();
            values.put("SE_KEY", "myl_s"); // myl_s
            values.put("SE_VALUE", Constants.SETTINGS_VALUE_SORT_MANUAL);
            db.insert("dpfr_settings", null, values);

            ContentValues values2 = new ContentValues();
            values2.put("SE_KEY", "c_s"); // c_s
            values2.put("SE_VALUE", Constants.SETTINGS_VALUE_SORT_MANUAL);
            db.insert("dpfr_settings", null, values2);

            ContentValues values3 = new ContentValues();
            values3.put("SE_KEY", "i_s"); // i_s
            values3.put("SE_VALUE", Constants.SETTINGS_VALUE_SORT_MANUAL);
            db.insert("dpfr_settings", null, values3);

        }

        /**
         * Stored as text and read back with getInt by getDefaultMeasurementUnitIndex.
         */
        public void prepopulateSettingsTableWithDefaultMeasurementUnit(SQLiteDatabase db) {
            ContentValues values = new ContentValues();
            values.put("SE_KEY", "l_mu"); // l_mu (default measurement unit)
            values.put("SE_VALUE", "13");
            db.insert("dpfr_settings", null, values);
        }

        /**
         * Seeds 'ex_p' with the default directory under external storage.
         */
        public void prepopulateSettingsTableWithExportLocation(SQLiteDatabase db) {
            ContentValues values = new ContentValues();
            String solsavioPath = getDefaultExternalStorageDirectory();
            values.put("SE_KEY", "ex_p"); // ex_p - > export path
            values.put("SE_VALUE", solsavioPath);
            db.insert("dpfr_settings", null, values);
        }

        public static String getDefaultExternalStorageDirectory() {
            // Built from the device's external storage root; the result ends in a slash.
            String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            return externalStoragePath +"/exampleco/"; // directory path
        }

        /**
         * Seeds 'l_b' one reminder interval after creation time.
         */
        public void prepopulateSettingsTableWithLastBackupTime(SQLiteDatabase db) {

            ContentValues values = new ContentValues();
            values.put("SE_KEY", "l_b"); // l_b (last backup) - one week from now
            values.put("SE_VALUE", (new Date()).getTime() + Constants.BACKUP_REMINDER_INTERVAL);
            db.insert("dpfr_settings", null, values);
        }

        /**
         * 'l_ts' starts at -1, which isItTimeToCheckTime reads as never checked; 'ts_i' holds the
         * interval in milliseconds.
         */
        public void prepopulateSettingsTableWithTimeCheckValues(SQLiteDatabase db) {

            int timeStamp = -1;
            // The product is 172,800,000, which fits in an int before it is widened to long.
            long diff_intv = 60 * 60 * 48 * 1000; // 48 hours

            ContentValues values = new ContentValues();
            values.put("SE_KEY", "l_ts"); // stored the last time stamp
            values.put("SE_VALUE", timeStamp);
            db.insert("dpfr_settings", null, values);

            ContentValues values1 = new ContentValues();
            values1.put("SE_KEY", "ts_i"); // stored the diff interval
            values1.put("SE_VALUE", diff_intv);
            db.insert("dpfr_settings", null, values1);
        }

        /**
         * Creates a live, permitted list after the highest ML_ORDER of all rows, deleted included,
         * with a fresh UUID link id, plus an owner share row for the current username at the same
         * order. The counter and every column delta start at INITIAL_DELTA; the sent, synced and
         * server marks start at UNINITIALIZED_DELTA.
         */
        public String addNewListWithoutTransaction(String listTitle, SQLiteDatabase db) {

            int maxListsOrder = getMaxMyListsOrder(db);
            maxListsOrder++;
            String lID = GeneralUtility.getUUID();
            long now = GeneralUtility.getCurrentTime();

            ContentValues values = new ContentValues();
            values.put("ML_ID", lID);
            values.put("ML_CURR_LATEST_CLIENT_DELTA", Constants.INITIAL_DELTA);
            values.put("ML_CLIENT_DELTA_SENT_SERVER", Constants.UNINITIALIZED_DELTA);
            values.put("ML_CLIENT_DELTA_SYNC_SERVER", Constants.UNINITIALIZED_DELTA); // not synced yet w/ server
            values.put("ML_SERVER_DELTA", Constants.UNINITIALIZED_DELTA);
            values.put("ML_MAX_DELTA", Constants.INITIAL_DELTA);
            values.put("O_TITLE", listTitle);
            values.put("O_TITLE_DELTA", Constants.INITIAL_DELTA);
            values.put("O_TITLE_LMD", now);
            values.put("O_STATUS", Constants.STATUS_NORMAL);
            values.put("O_STATUS_DELTA", Constants.INITIAL_DELTA);
            values.put("O_STATUS_LMD", now);
            values.put("ML_ORDER", maxListsOrder);
            values.put("ML_PERMIT", Constants.PERMIT_STATUS_YES); // Permit
            db.insert("dpfr_my_lists", null, values);

            // insert the list in the dpfr_user_list table as well
            ContentValues valuesULM = new ContentValues();
            valuesULM.put("UL_EMAIL_ID", getUsername(db));
            valuesULM.put("ML_ID", lID);
            valuesULM.put("UL_MAX_DELTA", Constants.INITIAL_DELTA);
            valuesULM.put("UL_ORDER", maxListsOrder);
            valuesULM.put("UL_ORDER_DELTA", Constants.INITIAL_DELTA);
            valuesULM.put("UL_ORDER_LMD", now);
            valuesULM.put("UL_O_STATUS", Constants.OWNER_STATUS_IS_OWNER);
            valuesULM.put("UL_O_STATUS_DELTA", Constants.INITIAL_DELTA);
            valuesULM.put("UL_O_STATUS_LMD", now);
            valuesULM.put("UL_STATUS", Constants.STATUS_NORMAL);
            valuesULM.put("UL_STATUS_DELTA", Constants.INITIAL_DELTA);
            valuesULM.put("UL_STATUS_LMD", now);
            valuesULM.put("UL_APP_ID", Constants.APP_ID);
            valuesULM.put("UL_APP_ID_DELTA", Constants.INITIAL_DELTA);
            valuesULM.put("UL_APP_ID_LMD", now);
            db.insert("dpfr_user_list", null, valuesULM);

            return lID;
        }

        /**
         * Highest ML_ORDER over all list rows, or 0 for none or on error, so the first list gets
         * order 1.
         */
        private int getMaxMyListsOrder(SQLiteDatabase db) {
            int maxListsOrder = 0;
            String orderColumn = "ML_ORDER";
            Cursor mCursor = null;
            try {
                mCursor = db.query(false, "dpfr_my_lists", null,
                        null, null, null, null, orderColumn + " DESC ", "1");
                if (mCursor != null && mCursor.getCount() >= 1) {
                    if (mCursor.getCount() > 0) {
                        mCursor.moveToFirst();
                    }
                    maxListsOrder = mCursor.getInt(mCursor.getColumnIndex(orderColumn));
                }
                return maxListsOrder;
            } catch (Exception e) {
                Log.e("uc_mylists_query", "Unable to query for maximum my lists order ", e);
                return 0;
            } finally {
                if (mCursor != null && !mCursor.isClosed()) {
                    mCursor.close();
                }
            }
        }

        /**
         * Returns 'u' only when exactly one row exists, which is what the paired count tests
         * require.
         */
        private String getUsername(SQLiteDatabase db) {

            String username = null;
            Cursor mCursor = null;
            try {
                mCursor = db.query(false, "dpfr_settings", null, "SE_KEY = 'u'",
                        null, null, null, null, null);

                if (mCursor != null && mCursor.getCount() <= 1
                        && mCursor.getCount() >= 1) {

                    if (mCursor.getCount() > 0) {
                        mCursor.moveToFirst();
                    }

                    username = mCursor.getString(mCursor.getColumnIndex("SE_VALUE"));
                }

            } catch (Exception e) {
                Log.e("uc_settings_query", "Unable to query for username ", e);
            } finally {
                if (mCursor != null && !mCursor.isClosed()) {
                    mCursor.close();
                }
            }
            return username;
        }

        /**
         * Reads CSV rows into a new list. A non-empty first cell starts a category; an empty first
         * cell with a non-empty second cell adds an item to the latest category; a first cell
         * reading 'category' in any case marks a header to skip. Any other row returns false. No
         * transaction is opened here, so rows inserted before a failure stay unless the caller's
         * transaction rolls back.
         */
        public boolean insertListFromReader(Reader rdr, String listTitle, SQLiteDatabase db) {


            CsvReader reader = null;
            try {
                // spreadsheet columns :
                // Category
                // Item
                // Checked : values could be y or n or not specified (blank)
                // Notes : any text value
                // Quantity : number (int or float)
                // Measurement amount : number (int or float)
                // Measurement unit : any text value
                reader = new CsvReader(rdr);
                // add the new list
                String lID = addNewListWithoutTransaction(listTitle, db);
                if (lID == null) {
                    return false;
                }

                String cID = null;
                // Category order counts up across the whole file; objOrder restarts at 1 for each
                // category.
                int order = 1;
                int objOrder = 1;

                while (true) {
                    String[] line = reader.readNext();

                    if (line == null)
                        break;

                    // The header test lower-cases and trims the first cell.
                    if (line.length > 0 && line[0].toLowerCase().trim().equals("category")) {
                        continue; // this is the header row.
                    }

                    String catTitle = null;
                    String objTitle = null;
                    String checked = null;
                    String notes = null;
                    String itemAmount = null;
                    String itemUnit = null;
                    String quantity = null;


                    // A non-empty first cell makes the row a category even if later cells are
                    // filled, and those cells are ignored.
                    if (line.length > 0 && !line[0].trim().equals("")) {
                        catTitle = line[0].trim();
                    } else if (line.length > 1 && !line[1].trim().equals("")) {
                        objTitle = line[1].trim();
                        if (line.length > 2 && !line[2].trim().equals("")) {
                            checked = line[2].trim();
                        }
                        if (line.length > 3 && !line[3].trim().equals("")) {
                            notes = line[3].trim();
                        }
                        if (line.length > 4 && !line[4].trim().equals("")) {
                            quantity = line[4].trim();
                        }
                        if (line.length > 5 && !line[5].trim().equals("")) {
                            itemAmount = line[5].trim();
                        }
                        if (line.length > 6 && !line[6].trim().equals("")) {
                            itemUnit = line[6].trim();
                        }
                    } else {
                        return false; // an incorrect line would invalidate the
                        // entire attempt.
                    }

                    // For the rows Kitchen, then ',Plates,y,,2', then ',Cups', then Bath: Kitchen
                    // gets order 1, Plates is item 1, checked, with quantity 2, Cups is item 2,
                    // and Bath gets order 2.
                    if (catTitle != null) {// This is a category
                        cID = GeneralUtility.getUUID();
                        long now = GeneralUtility.getCurrentTime();

                        ContentValues values = new ContentValues();
                        values.put("O_TITLE", catTitle);
                        values.put("O_TITLE_DELTA", Constants.INITIAL_DELTA);
                        values.put("O_TITLE_LMD", now);
                        values.put("C_ORDER", order);
                        values.put("C_ORDER_DELTA", Constants.INITIAL_DELTA);
                        values.put("C_ORDER_LMD", now);
                        order++;
                        values.put("C_ID", cID);
                        values.put("ML_ID", lID);
                        values.put("ML_ID_DELTA", Constants.INITIAL_DELTA);
                        values.put("ML_ID_LMD", now);
                        values.put("C_MAX_DELTA", Constants.INITIAL_DELTA);
                        values.put("ML_ID_DELTA", Constants.INITIAL_DELTA);
                        values.put("ML_ID_LMD", now);
                        values.put("O_STATUS", Constants.STATUS_NORMAL);
                        values.put("O_STATUS_DELTA", Constants.INITIAL_DELTA);
                        values.put("O_STATUS_LMD", now);
                        values.put("CREATED_BY", "_exampleco"); // identifies the
                        // items added from the file.
                        db.insert("dpfr_category", null, values);

                        objOrder = 1;
                    } else if (objTitle != null) {
                        String objID = GeneralUtility.getUUID();
                        long now = GeneralUtility.getCurrentTime();

                        ContentValues values = new ContentValues();
                        values.put("I_MAX_DELTA", Constants.INITIAL_DELTA);
                        values.put("C_ID", cID);
                        values.put("C_ID_DELTA", Constants.INITIAL_DELTA);
                        values.put("C_ID_LMD", now);
                        values.put("ML_ID", lID);
                        values.put("ML_ID_DELTA", Constants.INITIAL_DELTA);
                        values.put("ML_ID_LMD", now);

                        values.put("I_ID", objID);
                        // Only a lowercase y checks an item; 'Y' or 'yes' leave it unchecked.
                        if (checked != null && "y".equals(checked))
                            values.put("STATE", Constants.LIST_ITEM_CHECKED);
                        else
                            values.put("STATE", Constants.LIST_ITEM_UNCHECKED);
                        values.put("STATE_DELTA", Constants.INITIAL_DELTA);
                        values.put("STATE_LMD", now);

                        values.put("I_ORDER", objOrder);
                        values.put("I_ORDER_DELTA", Constants.INITIAL_DELTA);
                        values.put("I_ORDER_LMD", now);
                        objOrder++;
                        values.put("O_TITLE", objTitle);
                        values.put("O_TITLE_DELTA", Constants.INITIAL_DELTA);
                        values.put("O_TITLE_LMD", now);
                        values.put("CREATED_BY", "_exampleco"); // identifies the items
                        // created from the parsed file.

                        if(GeneralUtility.isValid(notes)) {
                            values.put("I_NOTES", notes);
                            values.put("I_NOTES_DELTA", Constants.INITIAL_DELTA);
                            values.put("I_NOTES_LMD", now);
                        } else {
                            // Absent values are stamped with the uninitialized delta and time
                            // rather than the import's own.
                            values.put("I_NOTES_DELTA", Constants.UNINITIALIZED_DELTA);
                            values.put("I_NOTES_LMD", Constants.UNINITIALIZED_LMD);
                        }

                        // The quantity column is always written from getFloatValue, even for an
                        // empty cell; only its delta and time depend on whether the value is
                        // valid.
                        values.put("I_QTY", GeneralUtility.getFloatValue(quantity));
                        if(GeneralUtility.isValid(quantity)) {
                            values.put("I_QTY_DELTA", Constants.INITIAL_DELTA);
                            values.put("I_QTY_LMD", now);
                        } else {
                            values.put("I_QTY_DELTA", Constants.UNINITIALIZED_DELTA);
                            values.put("I_QTY_LMD", Constants.UNINITIALIZED_LMD);
                        }

                        float measureAmount = GeneralUtility.getFloatValue(itemAmount);
                        // A unit is stored only with a valid amount; without one, both are marked
                        // uninitialized.
                        if(GeneralUtility.isValid(measureAmount)) {
                            values.put("I_MSR_A", measureAmount);
                            values.put("I_MSR_A_DELTA", Constants.INITIAL_DELTA);
                            values.put("I_MSR_A_LMD", now);

                            if(GeneralUtility.isValid(itemUnit)) {
                                values.put("I_MSR_U", itemUnit);
                                values.put("I_MSR_U_DELTA", Constants.INITIAL_DELTA);
                                values.put("I_MSR_U_LMD", now);
                            } else {
                                values.put("I_MSR_U_DELTA", Constants.UNINITIALIZED_DELTA);
                                values.put("I_MSR_U_LMD", Constants.UNINITIALIZED_LMD);
                            }
                        } else {
                            values.put("I_MSR_A_DELTA", Constants.UNINITIALIZED_DELTA);
                            values.put("I_MSR_A_LMD", Constants.UNINITIALIZED_LMD);

                            values.put("I_MSR_U_DELTA", Constants.UNINITIALIZED_DELTA);
                            values.put("I_MSR_U_LMD", Constants.UNINITIALIZED_LMD);
                        }

                        values.put("I_STATUS", Constants.STATUS_NORMAL);
                        values.put("I_STATUS_DELTA", Constants.INITIAL_DELTA);
                        values.put("I_STATUS_LMD", now);

                        db.insert("dpfr_list", null, values);
                    } else
                        return false;
                }
                // Reaching the end of input means every row was imported.
                return true;

            } catch (Exception e) {
                Log.e("uc_fileio",
                        "Error while reading the input file",
                    e);
            } finally {
                // Closing the CSV reader runs on every path, and an error on close is ignored.
                if (reader != null)
                    try {
                        reader.close();
                    } catch (IOException e) {

                    }
            }
            return false;

        }


        private Context context;

/**
 * Prepopulate the table
 *
 * @param db
 *            Database
 * @param resourceId
 *            Raw file id
 * @param listName
 *            Title of the file to be imported
 */
public void prepopulateDb(SQLiteDatabase db, int resourceId, String listName) {
    // Imports a raw resource as a list through insertListFromReader. Its result is discarded, and
    // errors are only logged.
    InputStream fileInput = null;
    BufferedReader reader = null;
    try {
        fileInput = context.getResources().openRawResource(resourceId);
        reader = new BufferedReader(new InputStreamReader(fileInput), 1016688);
        insertListFromReader(reader, listName, db);
    } catch (Exception e) {
        Log.e("uc_fileio", "Error while reading the input file", e);
    } finally {
        try {
            if (reader != null)
                reader.close();
        } catch (Exception e) {
        }
        try {
            if (fileInput != null)
                fileInput.close();
        } catch (Exception e) {
        }
    }
}

/**
 * Migrate from version 4 to version 5
 *
 * @param db The database
 */
public void performVersion5Changes(SQLiteDatabase db) throws SQLException {
    // Brings a version-4 database to version 5. It adds delta and last-modified columns, creates
    // dpfr_user_list with an owner row under 'TEMP' for each live list, adds indexes, seeds the
    // username, time-check and server settings, and imports a help list. SQLExceptions propagate
    // to onUpgrade, which rolls back.
    Cursor cursor = null;
    try {
        // Current time for last modified
        long currentTimeStamp = GeneralUtility.getCurrentTime();

        // Add extra fields to my lists table
        db.execSQL("ALTER TABLE dpfr_my_lists ADD ML_CURR_LATEST_CLIENT_DELTA INTEGER DEFAULT 1;");
        // The counter defaults to 1 and the synced mark to 0, so at the first sync every existing
        // list has 1 above 0 and is uploaded.
        db.execSQL("ALTER TABLE dpfr_my_lists ADD ML_CLIENT_DELTA_SENT_SERVER INTEGER DEFAULT 0;");
        db.execSQL("ALTER TABLE dpfr_my_lists ADD ML_CLIENT_DELTA_SYNC_SERVER INTEGER DEFAULT 0;");
        db.execSQL("ALTER TABLE dpfr_my_lists ADD ML_SERVER_DELTA INTEGER DEFAULT 0;");
        db.execSQL("ALTER TABLE dpfr_my_lists ADD ML_MAX_DELTA INTEGER DEFAULT 1;");
        db.execSQL("ALTER TABLE dpfr_my_lists ADD O_TITLE_DELTA INTEGER DEFAULT 1;");
        // The migration time is written into the DEFAULT clause, so every existing row gets it as
        // its last-modified time.
        db.execSQL("ALTER TABLE dpfr_my_lists ADD O_TITLE_LMD INTEGER DEFAULT " + currentTimeStamp + ";");
        db.execSQL("ALTER TABLE dpfr_my_lists ADD O_STATUS INTEGER DEFAULT 1;");
        db.execSQL("ALTER TABLE dpfr_my_lists ADD O_STATUS_DELTA INTEGER DEFAULT 1;");
        db.execSQL("ALTER TABLE dpfr_my_lists ADD O_STATUS_LMD INTEGER DEFAULT " + currentTimeStamp + ";");
        db.execSQL("ALTER TABLE dpfr_my_lists ADD ML_PERMIT INTEGER DEFAULT 1;");
        // Add extra fields to categories table
        db.execSQL("ALTER TABLE dpfr_category ADD ML_ID_DELTA INTEGER DEFAULT 1;");
        db.execSQL("ALTER TABLE dpfr_category ADD ML_ID_LMD INTEGER DEFAULT " + currentTimeStamp + ";");
        db.execSQL("ALTER TABLE dpfr_category ADD C_MAX_DELTA INTEGER DEFAULT 1;");
        db.execSQL("ALTER TABLE dpfr_category ADD O_TITLE_DELTA INTEGER DEFAULT 1;");
        db.execSQL("ALTER TABLE dpfr_category ADD O_TITLE_LMD INTEGER DEFAULT " + currentTimeStamp + ";");
        db.execSQL("ALTER TABLE dpfr_category ADD O_STATUS INTEGER DEFAULT 1;");
        db.execSQL("ALTER TABLE dpfr_category ADD O_STATUS_DELTA INTEGER DEFAULT 1;");
        db.execSQL("ALTER TABLE dpfr_category ADD O_STATUS_LMD INTEGER DEFAULT " + currentTimeStamp + ";");
        db.execSQL("ALTER TABLE dpfr_category ADD C_ORDER_DELTA INTEGER DEFAULT 1;");
        db.execSQL("ALTER TABLE dpfr_category ADD C_ORDER_LMD INTEGER DEFAULT " + currentTimeStamp + ";");
        // Add extra fields to the list items table
        db.execSQL("ALTER TABLE dpfr_list ADD I_MAX_DELTA INTEGER DEFAULT 1;");
        db.execSQL("ALTER TABLE dpfr_list ADD C_ID_DELTA INTEGER DEFAULT 1;");
        db.execSQL("ALTER TABLE dpfr_list ADD C_ID_LMD INTEGER DEFAULT " + currentTimeStamp + ";");
        db.execSQL("ALTER TABLE dpfr_list ADD ML_ID_DELTA INTEGER DEFAULT 1;");
        db.execSQL("ALTER TABLE dpfr_list ADD ML_ID_LMD INTEGER DEFAULT " + currentTimeStamp + ";");
        db.execSQL("ALTER TABLE dpfr_list ADD O_TITLE_DELTA INTEGER DEFAULT 1;");
        db.execSQL("ALTER TABLE dpfr_list ADD O_TITLE_LMD INTEGER DEFAULT " + currentTimeStamp + ";");
        db.execSQL("ALTER TABLE dpfr_list ADD I_NOTES_DELTA INTEGER DEFAULT 1;");
        db.execSQL("ALTER TABLE dpfr_list ADD I_NOTES_LMD INTEGER DEFAULT " + currentTimeStamp + ";");
        db.execSQL("ALTER TABLE dpfr_list ADD I_ORDER_DELTA INTEGER DEFAULT 1;");
        db.execSQL("ALTER TABLE dpfr_list ADD I_ORDER_LMD INTEGER DEFAULT " + currentTimeStamp + ";");
        db.execSQL("ALTER TABLE dpfr_list ADD STATE_DELTA INTEGER DEFAULT 1;");
        db.execSQL("ALTER TABLE dpfr_list ADD STATE_LMD INTEGER DEFAULT " + currentTimeStamp + ";");
        db.execSQL("ALTER TABLE dpfr_list ADD I_QTY_DELTA INTEGER DEFAULT 1;");
        db.execSQL("ALTER TABLE dpfr_list ADD I_QTY_LMD INTEGER DEFAULT " + currentTimeStamp + ";");
        db.execSQL("ALTER TABLE dpfr_list ADD I_MSR_A_DELTA INTEGER DEFAULT 1;");
        db.execSQL("ALTER TABLE dpfr_list ADD I_MSR_A_LMD INTEGER DEFAULT " + currentTimeStamp + ";");
        db.execSQL("ALTER TABLE dpfr_list ADD I_MSR_U_DELTA INTEGER DEFAULT 1;");
        db.execSQL("ALTER TABLE dpfr_list ADD I_MSR_U_LMD INTEGER DEFAULT " + currentTimeStamp + ";");
        db.execSQL("ALTER TABLE dpfr_list ADD I_STATUS INTEGER DEFAULT 1;");
        db.execSQL("ALTER TABLE dpfr_list ADD I_STATUS_DELTA INTEGER DEFAULT 1;");
        db.execSQL("ALTER TABLE dpfr_list ADD I_STATUS_LMD INTEGER DEFAULT " + currentTimeStamp + ";");
        // Create user lists table
        String createUserListsTable = "CREATE TABLE dpfr_user_list (" + "_id INTEGER PRIMARY KEY autoincrement, " + "UL_EMAIL_ID TEXT NOT NULL, " + "ML_ID TEXT NOT NULL, " + "UL_MAX_DELTA INTEGER, "
                + "UL_ORDER INTEGER, " + "UL_ORDER_DELTA INTEGER, " + "UL_ORDER_LMD INTEGER, " + "UL_O_STATUS INTEGER, " + "UL_O_STATUS_DELTA INTEGER, " + "UL_O_STATUS_LMD INTEGER, "
                + "UL_APP_ID INTEGER, " + "UL_APP_ID_DELTA INTEGER, " + "UL_APP_ID_LMD INTEGER, " + "UL_STATUS INTEGER, " + "UL_STATUS_DELTA INTEGER, " + "UL_STATUS_LMD INTEGER);";
        db.execSQL(createUserListsTable);
        // Make an entry into the user list table
        String userName = "TEMP";
        String myListsLinkId;
        int mylistsOrder;
        // The new O_STATUS and ML_PERMIT columns default to 1, so every existing list matches
        // here.
        cursor = db.query(false, "dpfr_my_lists", null, "O_STATUS = 1 and ML_PERMIT = 1", null, null, null, "ML_ORDER ASC ", null);
        if (cursor != null && cursor.getCount() > 0) {
            for (boolean success = cursor.moveToFirst(); success; success = cursor.moveToNext()) {
                myListsLinkId = cursor.getString(cursor.getColumnIndex("ML_ID"));
                mylistsOrder = cursor.getInt(cursor.getColumnIndex("ML_ORDER"));
                ContentValues initialValues = new ContentValues();
                initialValues.put("UL_EMAIL_ID", userName);
                initialValues.put("ML_ID", myListsLinkId);
                initialValues.put("UL_MAX_DELTA", Constants.INITIAL_DELTA);
                initialValues.put("UL_ORDER", mylistsOrder);
                initialValues.put("UL_ORDER_DELTA", Constants.INITIAL_DELTA);
                initialValues.put("UL_ORDER_LMD", currentTimeStamp);
                initialValues.put("UL_O_STATUS", Constants.OWNER_STATUS_IS_OWNER);
                initialValues.put("UL_O_STATUS_DELTA", Constants.INITIAL_DELTA);
                initialValues.put("UL_O_STATUS_LMD", currentTimeStamp);
                initialValues.put("UL_STATUS", Constants.STATUS_NORMAL);
                initialValues.put("UL_STATUS_DELTA", Constants.INITIAL_DELTA);
                initialValues.put("UL_STATUS_LMD", currentTimeStamp);
                initialValues.put("UL_APP_ID", Constants.APP_ID);
                initialValues.put("UL_APP_ID_DELTA", Constants.INITIAL_DELTA);
                initialValues.put("UL_APP_ID_LMD", currentTimeStamp);
                db.insert("dpfr_user_list", null, initialValues);
            }
        }
        // Create indexes
        db.execSQL("CREATE INDEX MY_LISTS_MAX_DELTA_IX ON dpfr_my_lists (ML_MAX_DELTA ASC);");
        db.execSQL("CREATE INDEX MY_LISTS_STATUS_IX ON dpfr_my_lists (O_STATUS ASC);");
        db.execSQL("CREATE INDEX MY_LISTS_PERMIT_IX ON dpfr_my_lists (ML_PERMIT ASC);");
        db.execSQL("CREATE INDEX LIST_ITEMS_MAX_DELTA_IX ON dpfr_list (I_MAX_DELTA ASC);");
        db.execSQL("CREATE INDEX LIST_ITEM_STATUS_IX ON dpfr_list (I_STATUS ASC);");
        db.execSQL("CREATE INDEX CATEGORY_LIST_LINK_ID_IX ON dpfr_category (C_ID ASC);");
        db.execSQL("CREATE INDEX CATEGORY_STATUS_IX ON dpfr_category (O_STATUS ASC);");
        db.execSQL("CREATE INDEX USER_LIST_EMAIL_ID_IX ON dpfr_user_list (UL_EMAIL_ID ASC);");
        db.execSQL("CREATE INDEX USER_LIST_MY_LISTS_LINK_IX ON dpfr_user_list (ML_ID ASC);");
        db.execSQL("CREATE INDEX USER_LIST_MAX_DELTA_IX ON dpfr_user_list (UL_MAX_DELTA ASC);");
        db.execSQL("CREATE INDEX USER_LIST_ORDER_IX ON dpfr_user_list (UL_ORDER ASC);");
        // Prepopulate user name and password
        prepopulateSettingsTableWithUserNamePassword(db);
        // Prepopulate time check values
        prepopulateSettingsTableWithTimeCheckValues(db);
        // Prepopulate cloud server urls
        prepopulateSettingsTableWithCloudServerUrls(db);
        // Prepopulate help docs
        prepopulateDb(db, R.raw.help, "Help For Updated Version");
    } catch (SQLException mSQLException) {
        // Rethrown so onUpgrade rolls back the whole upgrade.
        throw mSQLException;
    } finally {
        if (cursor != null && !cursor.isClosed())
            cursor.close();
    }
}

/**
 * Migrate from version 3 to version 4
 *
 * @param db The database
 */
public void performVersion4Changes(SQLiteDatabase db) throws SQLException {
    // Brings version 3 to 4. It folds M_TITLE into O_TITLE and blanks M_TITLE, adds and fills
    // ML_ORDER, adds the item detail columns and seeds the settings they need.
    Cursor cursor = null;
    try {
        // Move the modified item titles into the title column
        cursor = db.query(false, "dpfr_list", null, "M_TITLE IS NOT NULL", null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            for (boolean success = cursor.moveToFirst(); success; success = cursor.moveToNext()) {
                String itemModifiedTitle = cursor.getString(cursor.getColumnIndex("M_TITLE"));
                long itemId = cursor.getLong(cursor.getColumnIndex("_id"));
                ContentValues updateValues = new ContentValues();
                updateValues.put("O_TITLE", itemModifiedTitle);
                updateValues.put("M_TITLE", "");
                // Updates by _id while the cursor is open; only O_TITLE and M_TITLE change.
                db.update("dpfr_list", updateValues, "_id = " + itemId, null);
            }
            cursor.close();
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        // Move the modified category titles into the title column
        cursor = db.query(false, "dpfr_category", null, "M_TITLE IS NOT NULL", null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            for (boolean success = cursor.moveToFirst(); success; success = cursor.moveToNext()) {
                String categoryModifiedTitle = cursor.getString(cursor.getColumnIndex("M_TITLE"));
                long categoryId = cursor.getLong(cursor.getColumnIndex("_id"));
                ContentValues updateValues = new ContentValues();
                updateValues.put("O_TITLE", categoryModifiedTitle);
                updateValues.put("M_TITLE", "");
                db.update("dpfr_category", updateValues, "_id = " + categoryId, null);
            }
            cursor.close();
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        // Create list item title index
        db.execSQL("CREATE INDEX LIST_ITEM_TITLE_IX ON dpfr_list (O_TITLE ASC);");
        // Create category title index
        db.execSQL("CREATE INDEX CATEGORY_TITLE_IX ON dpfr_category (O_TITLE ASC);");
        // Alter my lists table
        db.execSQL("ALTER TABLE dpfr_my_lists ADD ML_ORDER INTEGER;");
        // Create index for my lists order
        db.execSQL("CREATE INDEX MY_LISTS_ORDER_IX ON dpfr_my_lists (ML_ORDER ASC);");
        // Sort the my lists table to order by title and populate order
        cursor = db.query(false, "dpfr_my_lists", null, null, null, null, null, "O_TITLE ASC ", null);
        if (cursor != null && cursor.getCount() > 0) {
            // Positions before the first row so the moveToNext loop visits each row.
            cursor.moveToPosition(-1);
            Map<Long, Integer> newOrderMap = new HashMap<Long, Integer>();
            // Orders follow binary title order: 'b', 'A' and 'C' sort as A, C, b and get 1, 2 and
            // 3.
            int orderNumber = 1;
            while (cursor.moveToNext()) {
                newOrderMap.put(cursor.getLong(cursor.getColumnIndex("_id")), orderNumber);
                orderNumber++;
            }
            // The cursor is closed before the updates; the map holds the new orders.
            cursor.close();
            Set<Long> idSet = newOrderMap.keySet();
            long updateId;
            for (Iterator<Long> iterator = idSet.iterator(); iterator.hasNext();) {
                updateId = iterator.next();
                ContentValues updateValues = new ContentValues();
                updateValues.put("ML_ORDER", newOrderMap.get(updateId));
                db.update("dpfr_my_lists", updateValues, "_id = " + updateId, null);
            }
        }
        // Prepopulate the sort values
        prepopulateSettingsTableWithSortTypes(db);
        // Alter list items table
        db.execSQL("ALTER TABLE dpfr_list ADD I_NOTES TEXT;");
        db.execSQL("ALTER TABLE dpfr_list ADD I_QTY REAL DEFAULT -1999999.0;");
        db.execSQL("ALTER TABLE dpfr_list ADD I_MSR_A REAL DEFAULT -1999999.0;");
        db.execSQL("ALTER TABLE dpfr_list ADD I_MSR_U TEXT;");
        db.execSQL("CREATE INDEX LIST_ITEM_NOTES_IX ON dpfr_list (I_NOTES ASC);");
        // Prepopulate the default measurement unit
        prepopulateSettingsTableWithDefaultMeasurementUnit(db);
        // Prepopulate the default app behavior
        prepopulateSettingsTableWithCheckedBehavior(db);
        // Prepopulate beta flag
        prepopulateSettingsTableWithBetaFlag(db);
    } catch (SQLException mSQLException) {
        throw mSQLException;
    } finally {
        if (cursor != null && !cursor.isClosed())
            cursor.close();
    }
}

/**
 * Handles only upgrades from 2, 3 or 4 to 5; other pairs change nothing. Each path runs in one
 * transaction, chaining the older steps into the newer ones, and on an SQLException rolls back and
 * rethrows.
 */
@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Upgrade from version 2 to version 5
    if (oldVersion == 2 && newVersion == 5) {
        Cursor cursor = null;
        db.beginTransaction();
        try {
            // Create the copy move table for copy/move operations
            String createTableCopyMove = "CREATE TABLE dpfr_copmov (_id INTEGER PRIMARY KEY autoincrement, " + "CM_TY INTEGER, "
                    + "CM_TY_ID INTEGER, " + "CM_TY_NAME TEXT, " + "CM_CP_MV INTEGER" + ");";
            // Creates the tables that version 2 lacked. dpfr_my_lists starts with two columns and
            // gains the rest in the version 4 and 5 steps.
            db.execSQL(createTableCopyMove);
            // Create the settings table
            String createTableSettings = "CREATE TABLE dpfr_settings (" + "_id INTEGER PRIMARY KEY autoincrement, " + "SE_KEY TEXT NOT NULL, "
                    + "SE_VALUE TEXT NOT NULL" + ");";
            db.execSQL(createTableSettings);
            // Create the table for all my lists
            String createTableMyLists = "CREATE TABLE dpfr_my_lists (" + "_id INTEGER PRIMARY KEY autoincrement, " + "O_TITLE TEXT NOT NULL, "
                    + "ML_ID TEXT NOT NULL" + ");";
            db.execSQL(createTableMyLists);
            // Alter the category table
            db.execSQL("ALTER TABLE dpfr_category ADD ML_ID TEXT NOT NULL DEFAULT 'defaultLink';");
            // Alter the list item table
            db.execSQL("ALTER TABLE dpfr_list ADD ML_ID TEXT NOT NULL DEFAULT 'defaultLink';");
            // Create indexes
            db.execSQL("CREATE INDEX SETTINGS_KEY_IX ON dpfr_settings (SE_KEY ASC);");
            db.execSQL("CREATE INDEX MY_LISTS_TITLE_IX ON dpfr_my_lists (O_TITLE ASC);");
            db.execSQL("CREATE INDEX MY_LISTS_LINK_IX ON dpfr_my_lists (ML_ID ASC);");
            db.execSQL("CREATE INDEX LIST_ITEMS_MY_LISTS_LINK_IX ON dpfr_list (ML_ID ASC);");
            db.execSQL("CREATE INDEX CAT_MY_LISTS_LINK_IX ON dpfr_category (ML_ID ASC);");
            // Prepopulate the export location
            prepopulateSettingsTableWithExportLocation(db);
            // Prepopulate the last backup time
            prepopulateSettingsTableWithLastBackupTime(db);
            // Prepare for migrating category zero
            cursor = db.query(false, "dpfr_category", null, "C_ID = 0.0", null, null, null, null,
                    null);
            // Used only when no category matches C_ID = 0.0; otherwise that category's title names
            // the new list and its row is removed.
            String categoryZeroTitle = "Divorce Plan";
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                categoryZeroTitle = cursor.getString(cursor.getColumnIndex("O_TITLE"));
                // Delete the category zero row from category table
                db.delete("dpfr_category", "C_ID = 0.0", null);
            }
            // Migrate the category zero to a my list
            // This builds a link id from the current milliseconds, a dot and a whole number from 0
            // to 99. For example, 1234567890123 and 0.574 give "1234567890123.57".
            String myListsLinkId = System.currentTimeMillis() + "." + (int) (Math.random() * 100.0d);
            ContentValues values = new ContentValues();
            // The generated link id is given to every item and category below, replacing the
            // 'defaultLink' column default.
            values.put("ML_ID", myListsLinkId);
            values.put("O_TITLE", categoryZeroTitle);
            db.insert("dpfr_my_lists", null, values);
            // Assign the my list link to list items and categories
            ContentValues listAssignValues = new ContentValues();
            listAssignValues.put("ML_ID", myListsLinkId);
            // A null where clause updates every row, so all existing content moves into the one
            // new list.
            db.update("dpfr_list", listAssignValues, null, null);
            ContentValues categoryAssignValues = new ContentValues();
            categoryAssignValues.put("ML_ID", myListsLinkId);
            db.update("dpfr_category", categoryAssignValues, null, null);
            // Perform deletion of list items that have been deleted
            db.delete("dpfr_list", "STATE = 2", null);
            // Perform deletion of categories that have been deleted
            db.delete("dpfr_category", "STATE = 1", null);
            // Perform the version 3 to 4 changes
            performVersion4Changes(db);
            // Perform the version 4 to 5 changes
            performVersion5Changes(db);
            // Close out the transaction
            db.setTransactionSuccessful();
        } catch (SQLException mSQLException) {
            Log.e("uc_onupdate", "Error while updating DB from version =" + oldVersion + " to version =" + newVersion, mSQLException);
            throw mSQLException;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            // Ends the transaction after the cursor is closed; it commits only if
            // setTransactionSuccessful ran.
            db.endTransaction();
        }
    }// Upgrade from version 3 to version 5
    else if (oldVersion == 3 && newVersion == 5) {
        // Version 3 runs the version 4 step and then the version 5 step; the version 5 step reads
        // ML_ORDER, which the version 4 step adds.
        db.beginTransaction();
        try {
            // Perform the version 3 to 4 changes
            performVersion4Changes(db);
            // Perform the version 4 to 5 changes
            performVersion5Changes(db);
            // Close out the transaction
            db.setTransactionSuccessful();
        } catch (SQLException mSQLException) {
            Log.e("uc_onupdate", "Error while updating DB from version =" + oldVersion + " to version =" + newVersion, mSQLException);
            throw mSQLException;
        } finally {
            db.endTransaction();
        }
    }//Upgrade from version 4 to version 5
    else if (oldVersion == 4 && newVersion == 5) {
        // Version 4 needs only the version 5 step.
        db.beginTransaction();
        try {
            // Perform the version 4 to 5 changes
            performVersion5Changes(db);
            // Close out the transaction
            db.setTransactionSuccessful();
        } catch (SQLException mSQLException) {
            Log.e("uc_onupdate", "Error while updating DB from version =" + oldVersion + " to version =" + newVersion, mSQLException);
            throw mSQLException;
        } finally {
            db.endTransaction();
        }
    }
}
    }
}
