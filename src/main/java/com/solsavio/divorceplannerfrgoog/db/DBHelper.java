package com.solsavio.divorceplannerfrgoog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.solsavio.divorceplannerfrgoog.model.Category;
import com.solsavio.divorceplannerfrgoog.model.FileRow;
import com.solsavio.divorceplannerfrgoog.model.ItemList;
import com.solsavio.divorceplannerfrgoog.model.MyList;
import com.solsavio.divorceplannerfrgoog.utility.GeneralUtility;
import java.util.ArrayList;
import java.util.List;

/**
 * Single shared wrapper around one writable connection to the "j_dpfr_checklist" database at
 * schema version 5.
 */
public class DBHelper {

	private static DBHelper dbHelper=null;
	private final DBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;
	private Context ctx;
	
	private DBHelper(Context context) {
		dbOpenHelper = new DBOpenHelper(context, "j_dpfr_checklist", null, 
				5);
		establishDb();
		ctx = context;
	}
	
	public void establishDb() {
		if (db == null) {
			db = dbOpenHelper.getWritableDatabase();
		}
		
	}

	    
	/**
	 * Only the first context passed is used; later calls return the existing instance whatever
	 * context they pass.
	 */
	public static DBHelper getDBHelper(Context context) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		return dbHelper;
	}
	
	/**
	 * The copy/move table is emptied before the connection closes. Dropping the instance makes the
	 * next getDBHelper open a fresh connection.
	 */
	public static void cleanup() {
		if (dbHelper != null) {
			dbHelper.clearCopyMoveTable();
			dbHelper.close();
			dbHelper = null;
		}
	}
	
	public void clearCopyMoveTable() {
		try {
			clearCopyMoveTableWithException();
		}
		catch (Exception exception) {
			Log.e("uc_cop_mov", "Exception while trying to delete entries in copy move table", exception);
		}
	}
	
	/**
	 * Lets exceptions through so the paste methods can roll back. clearCopyMoveTable is the
	 * logging variant for use outside a transaction.
	 */
	public void clearCopyMoveTableWithException() {
		db.delete("dpfr_copmov", null, null);
	}
	
	private void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}
	
	/**
	 * Copies every category and item of the source list into the target list in one transaction.
	 * An early false return ends the transaction without marking it successful, so nothing written
	 * so far is kept.
	 */
	public boolean pasteListIntoList(Long sourceListId, Long targetListId, int copyOrMove) {
		db.beginTransaction();
		try {
			MyList sourceMyList = getMyList(sourceListId);
			if (sourceMyList == null) return false;
			
			MyList targetMyList = getMyList(targetListId);
			if (targetMyList == null) return false;
			
			String sourceMyListLinkId = sourceMyList.getMyListsLinkId();
			String targetMyListLinkId = targetMyList.getMyListsLinkId();

			// The target delta is read once, so every row this paste writes shares it. For
			// example, a stored value of 7 gives 8 to all new rows, and 8 is stored back at the
			// end.
			long currentLatestClientDelta = getCurrentLatestClientDelta(targetMyListLinkId) + 1;
			
			String targetCategoryLinkId = null;
			
			List<FileRow> listFileRow = getAllCategoriesAndItems(sourceMyListLinkId);
			
			for (FileRow fileRow : listFileRow) {
				String category = fileRow.getCategory();
				
				// Rows with no category reuse the last category created. Items that come before
				// any category are added with a null category link.
				if (category != null) {
					targetCategoryLinkId = addNewCategoryWithExceptionWithoutTransaction(targetMyListLinkId, category, currentLatestClientDelta);
				}
				
				String item = fileRow.getItem();
				
				if (GeneralUtility.isValid(item)) {
					addNewItemWithExceptionWithoutTransaction(item, targetCategoryLinkId, targetMyListLinkId, fileRow.getNotes(), 
							fileRow.getQuantity(), fileRow.getMeasurementAmount(), fileRow.getMeasurementUnit(), currentLatestClientDelta);
				}
			}
			
			// 2 means move: the source is removed after it has been copied
			if (copyOrMove == 2) {
				// Source and target lists keep separate counters, so the source gets its own next
				// delta for the deletions.
				long sourceCurrentLatestClientDelta = getCurrentLatestClientDelta(sourceMyListLinkId) + 1;
				deleteListWithoutTransaction(sourceMyListLinkId, sourceCurrentLatestClientDelta);
				updateCurrentLatestClientDeltaWithoutTransaction(sourceMyListLinkId, sourceCurrentLatestClientDelta);
			}
			
			// The copy/move table is cleared inside the transaction, so a failed paste leaves its
			// entries in place.
			clearCopyMoveTableWithException();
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
	 * Adds the source category's items into an existing category; no new category row is created.
	 * A move then soft-deletes the source category and its items.
	 */
	public boolean pasteCategoryIntoCategory(Long sourceCategoryId, Long targetCategoryId, int copyOrMove) {
		db.beginTransaction();
		try {
			Category sourceCategory = getCategory(sourceCategoryId);
			if (sourceCategory == null) return false;
			
			Category targetCategory = getCategory(targetCategoryId);
			if (targetCategory == null) return false;
			
			String sourceCategoryListLinkId = sourceCategory.getListLinkId();
			String sourceCategoryMyListsLinkId = sourceCategory.getMyListsLinkId();
			
			String targetCategoryListLinkId = targetCategory.getListLinkId();
			String targetCategoryMyListsLinkId = targetCategory.getMyListsLinkId();

			long currentLatestClientDelta = getCurrentLatestClientDelta(targetCategoryMyListsLinkId) + 1;
			
			List<ItemList> itemList = getAllItems(sourceCategoryListLinkId);
			
			if (itemList == null) return false;
			
			for (ItemList item : itemList) {
				String itemTitle = item.getTitle();
				
				if (itemTitle != null) {
					addNewItemWithExceptionWithoutTransaction(itemTitle, targetCategoryListLinkId, targetCategoryMyListsLinkId, 
							item.getNotes(), item.getQuantity(), item.getMeasurementAmount(), item.getMeasurementUnit(), currentLatestClientDelta);
				}
			}
			
			updateCurrentLatestClientDeltaWithoutTransaction(targetCategoryMyListsLinkId, currentLatestClientDelta);

			// The source delta is read after the target's was stored. When both categories are in
			// the same list, the copies get 8 and the deletions get 9, not the same number.
			if (copyOrMove == 2) {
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
	 * Copies one item into the target category and, for a move, soft-deletes the source item under
	 * the source list's own delta.
	 */
	public boolean pasteItemIntoCategory(Long sourceItemId, Long targetCategoryId, int copyOrMove) {
		db.beginTransaction();
		try {
			ItemList sourceItem = getItem(sourceItemId);
			if (sourceItem == null) return false;
			
			Category targetCategory = getCategory(targetCategoryId);
			if (targetCategory == null) return false;

			String targetCategoryListLinkId = targetCategory.getListLinkId();
			String targetCategoryMyListsLinkId = targetCategory.getMyListsLinkId();
			
			long currentLatestClientDelta = getCurrentLatestClientDelta(targetCategoryMyListsLinkId) + 1;
			String itemTitle = sourceItem.getTitle();
			
			if (itemTitle != null) {
				addNewItemWithExceptionWithoutTransaction(itemTitle, targetCategoryListLinkId, targetCategoryMyListsLinkId, 
						sourceItem.getNotes(), sourceItem.getQuantity(), sourceItem.getMeasurementAmount(), sourceItem.getMeasurementUnit(), currentLatestClientDelta);
			}
			
			updateCurrentLatestClientDeltaWithoutTransaction(targetCategoryMyListsLinkId, currentLatestClientDelta);
			
			if (copyOrMove == 2) {
				long sourceItemCurrentLatestClientDelta = getCurrentLatestClientDelta(sourceItem.getMyListsLinkId()) + 1;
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
	 * Creates a new category in the target list with the source title, then copies its items under
	 * it. If the items cannot be read, the new category is rolled back with everything else.
	 */
	public boolean pasteCategoryIntoList(Long sourceCategoryId, Long targetListId, int copyOrMove) {
		db.beginTransaction();
		try {
			MyList targetMyList = getMyList(targetListId);
			if (targetMyList == null) return false;
			
			String targetMyListLinkId = targetMyList.getMyListsLinkId();
			
			Category sourceCategory = getCategory(sourceCategoryId);
			if (sourceCategory == null) return false;
			
			String categoryName = sourceCategory.getTitle();
			String sourceCategoryLinkId = sourceCategory.getListLinkId();
			
			long currentLatestClientDelta = getCurrentLatestClientDelta(targetMyListLinkId) + 1;
			String targetCategoryLinkId = addNewCategoryWithExceptionWithoutTransaction(targetMyListLinkId, categoryName, currentLatestClientDelta);
			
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
			
			if (copyOrMove == 2) {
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
	 * The category is looked up by its link id; categoryId is used only in the log message. A
	 * missing category throws before anything is written, and the exception is logged, not
	 * rethrown.
	 */
	public void deleteCategory(Long categoryId, String categoryListLinkId) {
		db.beginTransaction();
		try {
			Category category = getCategory(categoryListLinkId);
			
			String myListsLinkId = category.getMyListsLinkId();
			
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
	 * Returns null only when no cursor is obtained. Otherwise the list may be empty, or partial if
	 * reading fails midway. The cursor is always closed.
	 */
	public List<ItemList> getAllItems(String categoryLinkId) {
		Cursor cursor = getAllItemsCursorInSortedOrder(categoryLinkId, 3);
		if (cursor == null) return null;
		
		List<ItemList> listItems = null;
		
		try {
			listItems = new ArrayList<ItemList>();
			
			if (cursor.getCount() > 0) {
			    for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
			    	ItemList item = extractListItemFromCursor(cursor);
					listItems.add(item);
			    }
			}
		}
		catch (Exception exception) {
			// the items read so far are still returned
			Log.e("uc_item_query", "Exception while trying to query items " +
					"for category link id = " + categoryLinkId, exception);
		}
		finally {
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return listItems;
	}

	/**
	 * The list's delta is stored only when some row actually changed status, so deleting nothing
	 * does not advance the counter.
	 */
	public void deleteListWithListName(String listName) {
		db.beginTransaction();
		try {
			String myListsLinkId = getMyListsLinkId(listName);
			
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
					"and lists for list name = " + listName, exception);
		}
		finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Soft delete: the row is kept with status 2, stamped with the delta and time. Only rows still
	 * at status 1 change, so an already deleted item keeps its earlier delta.
	 */
	public int deleteItemWithoutTransaction(Long itemId, long clientDelta) {
		long currentTimeInSeconds = GeneralUtility.getCurrentTime();
		
		ContentValues value = new ContentValues(); 
		value.put("I_STATUS", 2);
		value.put("I_STATUS_DELTA", clientDelta);
		value.put("I_STATUS_LMD", currentTimeInSeconds);
		value.put("I_MAX_DELTA", clientDelta);
		
		return db.update("dpfr_list", value, "_id = " + itemId + " and I_STATUS = 1", null);
	}
	
	/**
	 * Hard-deletes every list whose share row for the current user has status 2. The ids are
	 * collected first, then each list is purged in the same transaction. Returns the total rows
	 * removed across all tables.
	 */
	public int purgeNotSharedLists() {
		String myEmailId = getUsername();
		String query = "UL_EMAIL_ID = ? and UL_STATUS = 2";
		
		List<String> listMyListId = new ArrayList<String>();
		Cursor cursor = null;
		
		int rowsDeleted = 0;
		
		db.beginTransaction();
		try {
			cursor = db.query(false, "dpfr_user_list", null, query, new String[] { String.valueOf(myEmailId) }, 
                null, null, null, null);
				
			if (cursor != null && cursor.getCount() > 0) {
				for(boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext()) {
					listMyListId.add(cursor.getString(cursor.getColumnIndex("ML_ID")));
				}
			}
			
			for(String myListId : listMyListId) {
				rowsDeleted += purgeMyListsWithoutTransaction(myListId);
			}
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
	 * Physically removes items, categories, the list row and its share rows, whatever their
	 * status. It opens no transaction, so the caller must supply one for the four deletes to
	 * succeed or fail together.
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
	 * Soft-deletes one user's share of a list, using the same status, delta and time stamping as
	 * item deletion.
	 */
	public int deleteUserShareWithoutTransaction(String userEmailId, String myListsLinkId, long clientDelta) {
		long currentTimeInSeconds = GeneralUtility.getCurrentTime();
		
		ContentValues value = new ContentValues(); 
		value.put("UL_STATUS", 2);
		value.put("UL_STATUS_DELTA", clientDelta);
		value.put("UL_STATUS_LMD", currentTimeInSeconds);
		value.put("UL_MAX_DELTA", clientDelta);
		
		return db.update("dpfr_user_list", value, "UL_EMAIL_ID = ? and ML_ID = ?", 
				new String[] { String.valueOf(userEmailId), String.valueOf(myListsLinkId) });
	}
	
	/**
	 * Changes only the permit flag; no delta or time is recorded.
	 */
	public int deletePermitStatusInMyListsWithoutTransaction(String myListsLinkId) {
		ContentValues value = new ContentValues(); 
		value.put("ML_PERMIT", 2);
		
		return db.update("dpfr_my_lists", value, "ML_ID = ?", 
				new String[] { String.valueOf(myListsLinkId) });
	}
	
	/**
	 * Soft-deletes the category's live items, then the category row itself. The return value
	 * counts both.
	 */
	public int deleteCategoryWithoutTransaction(String categoryListLinkId, long clientDelta) {
		long currentTimeInSeconds = GeneralUtility.getCurrentTime();
		int rowsDeleted = 0;
		
		ContentValues value = new ContentValues(); 
		value.put("I_STATUS", 2);
		value.put("I_STATUS_DELTA", clientDelta);
		value.put("I_STATUS_LMD", currentTimeInSeconds);
		value.put("I_MAX_DELTA", clientDelta);
		
		rowsDeleted += db.update("dpfr_list", value, "C_ID = ? and I_STATUS = 1", 
				new String[] { String.valueOf(categoryListLinkId) });
		
		value = new ContentValues();
		value.put("O_STATUS", 2);
		value.put("O_STATUS_DELTA", clientDelta);
		value.put("O_STATUS_LMD", currentTimeInSeconds);
		value.put("C_MAX_DELTA", clientDelta);

		rowsDeleted += db.update("dpfr_category", value, "C_ID = ? and O_STATUS = 1", 
				new String[] { String.valueOf(categoryListLinkId) });
		
		return rowsDeleted;
	}

	/**
	 * Soft-deletes the list's live items, then its categories, then the list row, all under one
	 * delta and timestamp.
	 */
	public int deleteListWithoutTransaction(String myListsLinkId, long clientDelta) {
		long currentTimeInSeconds = GeneralUtility.getCurrentTime();
		int rowsDeleted = 0;
		
		ContentValues value = new ContentValues(); 
		value.put("I_STATUS", 2);
		value.put("I_STATUS_DELTA", clientDelta);
		value.put("I_STATUS_LMD", currentTimeInSeconds);
		value.put("I_MAX_DELTA", clientDelta);
		
		rowsDeleted += db.update("dpfr_list", value, "ML_ID = ? and I_STATUS = 1", 
				new String[] { String.valueOf(myListsLinkId) });
		
		value = new ContentValues();
		value.put("O_STATUS", 2);
		value.put("O_STATUS_DELTA", clientDelta);
		value.put("O_STATUS_LMD", currentTimeInSeconds);
		value.put("C_MAX_DELTA", clientDelta);

		rowsDeleted += db.update("dpfr_category", value, "ML_ID = ? and O_STATUS = 1", 
				new String[] { String.valueOf(myListsLinkId) });
		
		value = new ContentValues();
		value.put("O_STATUS", 2);
		value.put("O_STATUS_DELTA", clientDelta);
		value.put("O_STATUS_LMD", currentTimeInSeconds);
		value.put("ML_MAX_DELTA", clientDelta);

		rowsDeleted += db.update("dpfr_my_lists", value, "ML_ID = ? and O_STATUS = 1", 
				new String[] { String.valueOf(myListsLinkId) });
		
		return rowsDeleted;
	}
	
	/**
	 * An unknown id deletes nothing but still commits the empty transaction.
	 */
	public void deleteList(long listId) {
		db.beginTransaction();
		try {
			MyList myList = getMyList(Long.valueOf(listId));
			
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
	 * Swaps this list's position with the list before it and returns the new position. It returns
	 * -1 if the list is already first, has no predecessor, or an error occurs.
	 */
	public int moveUpMyList(Long myListId) {
		db.beginTransaction();
		try {
			MyList myList = getMyList(myListId);
			int order = myList.getOrder();
			
			if (order <= 1) return -1; 
			
			MyList previousMyList = getPreviousMyList(order);
			if (previousMyList == null) return -1; 
			
			// Each of the two lists gets its own next delta, because each keeps a separate
			// counter.
			long currentLatestClientDelta = getCurrentLatestClientDelta(myList.getMyListsLinkId()) + 1;
			int rowsUpdated = editMyListsOrderWithoutTransaction(myList.getMyListsLinkId(), previousMyList.getOrder(), currentLatestClientDelta); 

			if (rowsUpdated > 0) {
				updateCurrentLatestClientDeltaWithoutTransaction(myList.getMyListsLinkId(), currentLatestClientDelta);
			}
			
			currentLatestClientDelta = getCurrentLatestClientDelta(previousMyList.getMyListsLinkId()) + 1;
			rowsUpdated = editMyListsOrderWithoutTransaction(previousMyList.getMyListsLinkId(), order, currentLatestClientDelta); 

			if (rowsUpdated > 0) {
				updateCurrentLatestClientDeltaWithoutTransaction(previousMyList.getMyListsLinkId(), currentLatestClientDelta);
			}
			
			db.setTransactionSuccessful();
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

}
