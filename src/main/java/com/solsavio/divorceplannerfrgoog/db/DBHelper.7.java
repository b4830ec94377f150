package com.solsavio.divorceplannerfrgoog.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.solsavio.divorceplannerfrgoog.model.ItemList;
import com.solsavio.divorceplannerfrgoog.model.UserList;
import com.solsavio.divorceplannerfrgoog.utility.GeneralUtility;

public class DBHelper {
	private SQLiteDatabase db;
	
	/**
	 * Examples: old 52, new 51 gives 52. Old 51, new 52 gives 52. Old 51, new 53 gives 51. Any old
	 * with new 58 gives 58. Equal values give that value.
	 */
	private static int getConsolidatedSyncStatus(int oldStatus, int newStatus) {
		//Status 58 always replaces the previous one; otherwise 52 is kept, and 51 is kept unless the new status is 52
		if(oldStatus != newStatus && newStatus != 58) {
			if(oldStatus == 52) {
				return oldStatus;
			}
			if(oldStatus == 51 && newStatus != 52) {
				return oldStatus;
			}
		}
		return newStatus;
	}
	
	/**
	 * Exactly one matching settings row is required. If there are none or duplicates, or the query
	 * throws, this returns null.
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
	    		// A new cursor sits before the first row, so the column read below needs this
	    		// move.
	    		c.moveToFirst();
	    	}
	    	return c.getString(c.getColumnIndex("SE_VALUE"));
	    } catch (Exception e) {
	    	Log.e("uc_settings_query", "Unable to query for username ", e);
	    } finally {
	    	// The cursor is closed on every path, including the early null return and the
	    	// exception path.
	    	if(c != null && !c.isClosed()) {
	    		c.close();
	    	}
	    }
	    return null;
	}
	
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
	 * The query is not filtered by I_STATUS, so items of any status count toward the maximum. If
	 * the category has no rows, or the query fails, this returns 0.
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
	
	public String addNewCategory(String myListsLinkId, String categoryTitle) {
		String newCategoryLinkId = null;
		db.beginTransaction();
		try {
			// The delta is read, bumped once, used for every field of the new row, then stored
			// back. All of this happens in one transaction, so a failure rolls back both the
			// insert and the bump.
			long delta = getCurrentLatestClientDelta(myListsLinkId);
			
			newCategoryLinkId = addNewCategoryWithExceptionWithoutTransaction(myListsLinkId, categoryTitle, ++delta);
			
			updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, delta);
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("uc_cat_update", "Unable to add new category ", e);
		} finally {
			db.endTransaction();
		}
		// This is null if the insert step throws before an id is generated.
		return newCategoryLinkId;
	}
	
	/**
	 * The caller must hold an open transaction and pass a delta already above the stored latest
	 * one. Every *_DELTA and C_MAX_DELTA gets that same delta, and every *_LMD gets the same
	 * timestamp.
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
		
		values.put("O_STATUS", 1);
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
	
	public void addNewUserList(String emailId, String myListsLinkId) {
		db.beginTransaction();
		try {
			
			long delta = getCurrentLatestClientDelta(myListsLinkId);
			
			//Now we have a delta which is greater than the last one
			delta++;
			
			UserList ul = getUserList(emailId, myListsLinkId);
			
			// An existing row for this email and list is revived in place, so a second row is not
			// inserted. Only the status fields and UL_MAX_DELTA change, and the other columns keep
			// their old values.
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
	 * The caller must hold an open transaction and pass an already bumped delta. The new row
	 * starts with UL_STATUS 1, UL_O_STATUS 2 and UL_ORDER 1, all stamped with the same delta and
	 * time.
	 */
	public void addNewUserListWithExceptionWithoutTransaction(String emailId,
			String myListsLinkId, long delta) {

		long currentTime = GeneralUtility.getCurrentTime();
		ContentValues values = new ContentValues();
		
		values.put("UL_EMAIL_ID", emailId);
		values.put("ML_ID", myListsLinkId);
		values.put("UL_MAX_DELTA", delta);
		
		values.put("UL_APP_ID", 44);
		values.put("UL_APP_ID_DELTA", delta);
		values.put("UL_APP_ID_LMD", currentTime);
		
		values.put("UL_ORDER", 1);
		values.put("UL_ORDER_DELTA", delta);
		values.put("UL_ORDER_LMD", currentTime);
		
		values.put("UL_O_STATUS", 2);
		values.put("UL_O_STATUS_DELTA", delta);
		values.put("UL_O_STATUS_LMD", currentTime);
		
		values.put("UL_STATUS", 1);
		values.put("UL_STATUS_DELTA", delta);
		values.put("UL_STATUS_LMD", currentTime);
		
		db.insert("dpfr_user_list", null, values);
	}
	
	/**
	 * This updates only the row matching both list id and email. If no row matches, nothing
	 * changes and no error is raised.
	 */
	public void resurrectUserListWithExceptionWithoutTransaction(String emailId,
			String myListsLinkId, long delta) {
		
		long currentTime = GeneralUtility.getCurrentTime();
		ContentValues values = new ContentValues();
		
		values.put("UL_MAX_DELTA", delta);
		
		values.put("UL_STATUS", 1);
		values.put("UL_STATUS_DELTA", delta);
		values.put("UL_STATUS_LMD", currentTime);
		
		db.update("dpfr_user_list", 
					values, 
					"ML_ID = ? and " + 
					"UL_EMAIL_ID = ?", 
					new String[] { myListsLinkId, emailId });
	}

	public void addNewItem(String itemTitle, String categoryLinkId, String myListsLinkId) {
		db.beginTransaction();
		try {
			
			long delta = getCurrentLatestClientDelta(myListsLinkId);
			
			//Now we have a delta which is greater than the last one

			addNewItemWithExceptionWithoutTransaction(itemTitle, 
					categoryLinkId, myListsLinkId, null, -1.999999E06F, 
					-1.999999E06F, null, ++delta);
			
			updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, delta);
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("uc_item_update", "Unable to add new item with category id =" + 
								categoryLinkId, e);
		} finally {
			db.endTransaction();
		}
	}	
	
	public Long addNewItemAfterThis(Long afterThisItemId, String itemTitle, 
			String categoryLinkId, String myListsLinkId, String notes, 
			float quantity, float measurementAmount, String measurementUnit) {
		db.beginTransaction();
		Long newItemId = null;
		try {
			
			ItemList afterThisItem = getItem(afterThisItemId);
			
			if(afterThisItem == null) {
				// Returning here still runs the finally block, and endTransaction without
				// setTransactionSuccessful rolls back, though nothing has been written yet.
				return null;
			}
			
			long delta = getCurrentLatestClientDelta(myListsLinkId);
			
			//Now we have a delta which is greater than the last one
			delta++;
			
			newItemId = addNewItemWithExceptionWithoutTransaction(
								itemTitle, categoryLinkId, myListsLinkId,
								notes, quantity, measurementAmount, measurementUnit,
								delta);
			
			// newItemId is the SQLite row id returned by insert, not the I_ID UUID, so the lookup
			// here goes by row id.
			ItemList newItem = getItem(newItemId);
			
			int afterThisItemOrder = afterThisItem.getOrder();
			int newItemOrder = newItem.getOrder();
			ItemList nextItem = getNextItemList(afterThisItemOrder, categoryLinkId);
			
			int nextItemOrder = nextItem.getOrder();

			// The new item starts at the bottom (max order + 1) and is moved up one step at a time
			// until it takes the order of the item that followed afterThisItem. The loop trusts
			// the order each move returns and also stops once it reaches 0 or below. Example:
			// orders 1,2,3, insert after 1: the new item gets 4 and moves 4 to 3 to 2.
			while(newItemOrder != nextItemOrder && newItemOrder > 0) {
				//do move up
				newItemOrder = moveUpItemListWithoutTransaction(newItem.getId(), delta);
			}

			updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, delta);
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("uc_cat_update", "Exception while trying to add new item after this", e);
		} finally {
			db.endTransaction();
		}
		return newItemId;
	}
	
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

			// beforeThisItemOrder was read before the insert, so the new item climbs until it
			// takes that slot. Example: orders 1,2,3, insert before 2: the new item gets 4 and
			// moves 4 to 3 to 2.
			while(newItemOrder != beforeThisItemOrder && newItemOrder > 0) {
				//do move up
				newItemOrder = moveUpItemListWithoutTransaction(newItem.getId(), delta);
			}
			
			updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, delta);
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("uc_cat_update", "Exception while trying to add new item after this", e);
		} finally {
			db.endTransaction();
		}
		return newItemId;
	}	
	
	public long addNewItem(String itemTitle, String categoryLinkId, 
			String myListsLinkId, String notes, 
			float quantity, float measurementAmount, String measurementUnit) {
		
		// This stays -1 if an exception is thrown before the insert returns.
		long newItemId = -1;
		
		db.beginTransaction();
		try {
			
			long delta = getCurrentLatestClientDelta(myListsLinkId);
			
			//Now we have a delta which is greater than the last one
			delta++;
			
			newItemId = addNewItemWithExceptionWithoutTransaction(itemTitle, 
					categoryLinkId, myListsLinkId, notes, quantity, 
					measurementAmount, measurementUnit, delta);
			
			updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, delta);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("uc_item_update", "Unable to add new item with category id =" + 
								categoryLinkId, e);
		} finally {
			db.endTransaction();
		}
		return newItemId;
	}	
	/**
	 * The caller must hold an open transaction. The order is one past the highest in the category,
	 * so the first item in an empty category gets 1. The return value is the SQLite row id, or -1
	 * if the insert fails.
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
	
		values.put("STATE", 0);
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
		
		values.put("I_STATUS", 1);
		values.put("I_STATUS_DELTA", delta);
		values.put("I_STATUS_LMD", currentTime);
		
		return db.insert("dpfr_list", null, values);
	}	
	
	public String getListName(String myListsLinkId) {
		Cursor c = null;
		try {
			c = db.query(false, "dpfr_my_lists", null, 
					"ML_ID = ?",
					new String[] { myListsLinkId }, null, null, null, null);
			// Exactly one list must match this id. Otherwise this returns null.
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
	 * Only lists with O_STATUS 1 and ML_PERMIT 1 are matched. Two such lists with the same title
	 * yield null instead of an arbitrary one.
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
}
