package com.solsavio.divorceplannerfrgoog.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.solsavio.divorceplannerfrgoog.model.Category;
import com.solsavio.divorceplannerfrgoog.model.ItemList;
import com.solsavio.divorceplannerfrgoog.model.MyList;
import com.solsavio.divorceplannerfrgoog.model.UserList;
import com.solsavio.divorceplannerfrgoog.utility.GeneralUtility;
import java.util.ArrayList;
import java.util.List;

public class DBHelper {

	private SQLiteDatabase db;
		
	/**
	 * Returns an open cursor over active items (I_STATUS = 1) of one category, or null if the
	 * query fails. The caller owns a non-null cursor and must close it. Pass -1 as
	 * checkedOptionOverride to use the stored checked behavior; any other value is used as the
	 * check option directly.
	 */
	public Cursor getAllItemsCursorInSortedOrder(String categoryLinkId, int checkedOptionOverride){
		Cursor c = null;
		try{
			int itemSortType = this.getItemSortType();
			
			//-1 means: use the stored checked behavior
			int checkOption = (checkedOptionOverride == -1) ? 
								this.getCheckedBehavior() : checkedOptionOverride; 
			String[] selectionArgs = new String[]{ String.valueOf(categoryLinkId) };
			// Sort type 0 sorts by title ascending and 1 by title descending. Any other value uses
			// I_ORDER. Title sorts use COLLATE NOCASE, so "apple" and "Apple" sort together.
			switch(itemSortType){
			case 0:
				//Title ascending
				switch(checkOption){
				case 0:
					//Unchecked only
					c = db.query(false, 
							"dpfr_list", 
							null, 
							"C_ID = ? and STATE = 0 and I_STATUS = 1",
							selectionArgs, null, null, "O_TITLE COLLATE NOCASE ASC ", null);
					break;			
				case 1:
					//State ascending first
					c = db.query(false, 
							"dpfr_list", 
							null, 
							"C_ID = ? and I_STATUS = 1",
							selectionArgs, null, null, "STATE ASC, O_TITLE COLLATE NOCASE ASC ", null);
					break;
				case 2:
					//State descending first
					c = db.query(false, 
							"dpfr_list", 
							null, 
							"C_ID = ? and I_STATUS = 1",
							selectionArgs, null, null, "STATE DESC, O_TITLE COLLATE NOCASE ASC ", null);
					break;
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
			case 1:
				//Title descending
				switch(checkOption){
				case 0:
					//Unchecked only
					c = db.query(false, 
							"dpfr_list", 
							null, 
							"C_ID = ? and STATE = 0 and I_STATUS = 1",
							selectionArgs, null, null, "O_TITLE COLLATE NOCASE DESC ", null);
					break;			
				case 1:
					//State ascending first
					c = db.query(false, 
							"dpfr_list", 
							null, 
							"C_ID = ? and I_STATUS = 1",
							selectionArgs, null, null, "STATE ASC, O_TITLE COLLATE NOCASE DESC ", null);
					break;
				case 2:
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
			
			default:
				//Stored item order
				switch(checkOption){
				case 0:
					//Unchecked only
					c = db.query(false, 
							"dpfr_list", 
							null, 
							"C_ID = ? and STATE = 0 and I_STATUS = 1",
							selectionArgs, null, null, "I_ORDER ASC ", null);
					break;
				case 1:
					//State ascending first
					c = db.query(false, 
							"dpfr_list", 
							null, 
							"C_ID = ? and I_STATUS = 1",
							selectionArgs, null, null, "STATE ASC, I_ORDER ASC ", null);
					break;
				case 2:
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
	 * Returns null unless exactly one row matches; a duplicate id is treated like a missing one.
	 * The id is concatenated into the selection, so a null id becomes "_id = null", which SQL
	 * never matches, and null is returned.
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
			
			// Any early return still closes the cursor in the finally block.
			if(c == null || 
					(c != null && c.getCount() > 1) ||
					(c != null && c.getCount() < 1)){
				return myList;
			}
			
			if(c.getCount() > 0){
				c.moveToFirst();
			}
			
			// Any exception thrown while reading the row is caught and logged, and null is
			// returned.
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
	 * String.valueOf on a null link id yields the text "null", so a null argument is matched
	 * against that literal rather than failing.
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
	 * Looks up the single row keyed by both email and list link id. Zero or several matches give
	 * null.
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
	 * Never returns null. It returns an empty list when there are no rows or the query fails. If
	 * reading fails partway, the rows already read are kept and returned.
	 */
	public List<MyList> getAllLists(){
		Cursor c = null;
		List<MyList> allLists = new ArrayList<MyList>();
		try{
			c = getAllListsCursorInSortedOrder();
			if(c == null || (c != null && c.getCount() < 1)){
				return allLists;
			}
			
			if(c.getCount() > 0){
				boolean rowsAvailable = c.moveToFirst();
				// A do/while loop is safe here only because the count check above guarantees a
				// first row.
				do{
					MyList myList = extractMyListFromCursor(c);
					allLists.add(myList);
					
				}while((rowsAvailable = c.moveToNext()));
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

	public List<MyList> getAllListsForSync(){
		Cursor c = null;
		List<MyList> allLists = new ArrayList<MyList>();
		try{
			c = getAllListsCursorForSync();
			if(c == null || (c != null && c.getCount() < 1)){
				return allLists;
			}
			
			if(c.getCount() > 0){
				boolean rowsAvailable = c.moveToFirst();
				do{
					MyList myList = extractMyListFromCursor(c);
					allLists.add(myList);
					
				}while((rowsAvailable = c.moveToNext()));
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
	 * Same contract as getAllLists: a non-null list, possibly partial if reading fails partway.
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
				boolean rowsAvailable = c.moveToFirst();
				do{
					Category category = extractCategoryFromCursor(c);
					allCategories.add(category);
					
				}while((rowsAvailable = c.moveToNext()));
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
	
	public List<ItemList> getAllItemsForSync(long sinceDelta, String myListsLinkId){
		Cursor c = null;
		List<ItemList> allItems = new ArrayList<ItemList>();
		try{
			c = getAllItemsCursorForSync(sinceDelta, myListsLinkId);
			if(c == null || (c != null && c.getCount() < 1)){
				return allItems;
			}
			
			if(c.getCount() > 0){
				boolean rowsAvailable = c.moveToFirst();
				do{
					ItemList item = extractListItemFromCursor(c);
					allItems.add(item);
					
				}while((rowsAvailable = c.moveToNext()));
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
	 * Needs at least two undeleted user-list rows; a list with a single such row counts as not
	 * shared.
	 */
	public boolean isListShared(String myListsLinkId){
		List<UserList> allSharedUserLists = this.getAllUnDeletedUserListsForSync(myListsLinkId);
		
		return (allSharedUserLists != null && allSharedUserLists.size() > 1);
	}
	
	public List<UserList> getAllUnDeletedUserListsForSync(String myListsLinkId){
		Cursor c = null;
		List<UserList> allUserLists = new ArrayList<UserList>();
		try{
			c = getAllUndeletedUserListsCursorForSync(myListsLinkId);
			if(c == null || (c != null && c.getCount() < 1)){
				return allUserLists;
			}
			
			if(c.getCount() > 0){
				boolean rowsAvailable = c.moveToFirst();
				do{
					UserList userList = extractUserListFromCursor(c);
					allUserLists.add(userList);
					
				}while((rowsAvailable = c.moveToNext()));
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
	
	public List<UserList> getAllUserListsForSync(long sinceDelta, String myListsLinkId){
		Cursor c = null;
		List<UserList> allUserLists = new ArrayList<UserList>();
		try{
			c = getAllUserListsCursorForSync(sinceDelta, myListsLinkId);
			if(c == null || (c != null && c.getCount() < 1)){
				return allUserLists;
			}
			
			if(c.getCount() > 0){
				boolean rowsAvailable = c.moveToFirst();
				do{
					UserList userList = extractUserListFromCursor(c);
					allUserLists.add(userList);
					
				}while((rowsAvailable = c.moveToNext()));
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
	 * The cursor must already be on a row, and every column read here must exist. Otherwise
	 * getColumnIndex gives -1 and the get call throws, which the callers catch and log.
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
	 * The caller must hold the transaction and must advance the list's latest client delta itself;
	 * this method does neither.
	 */
	private int editMyListsOrderWithoutTransaction(String myListLinkId, int order, long myNewDelta){
		ContentValues newListOrderValues = null;
		int totalRowsAffected = 0;
		
		newListOrderValues = new ContentValues();        	
		newListOrderValues.put("ML_ORDER", order);        	
		// Updates the list row and then only the current user's user-list row. The return value is
		// the sum of both updates, so 2 means both rows changed.
		totalRowsAffected += db.update("dpfr_my_lists", newListOrderValues, 
    			"ML_ID = ?", 
    			new String[]{ String.valueOf(myListLinkId) });
		
		String me = getUsername();
		long lmd = GeneralUtility.getCurrentTime();
		//update your user list record
    	newListOrderValues = new ContentValues();        	
    	// UL_MAX_DELTA and UL_ORDER_DELTA both take the caller's new delta, and UL_ORDER_LMD takes
    	// the current time.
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
	 * The read of the latest client delta, the category update and the counter bump all run in one
	 * transaction. They commit together or roll back together.
	 */
	public void editCategory(Long columnId, String newTitle){
		db.beginTransaction();
		try{
			// If no category matches, getCategory returns null and the next line throws. That
			// exception is caught, so setTransactionSuccessful is skipped and endTransaction rolls
			// everything back.
			Category myCategory = this.getCategory(columnId);
			String myListLinkId = myCategory.getMyListsLinkId();
			long myDelta = this.getCurrentLatestClientDelta(myListLinkId);
			// The new delta is one past the list's latest, for example 41 becomes 42. It is
			// stamped on both the title delta and C_MAX_DELTA.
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
			
			// The list's counter advances only when a row actually changed, so an update that
			// matches nothing uses up no delta.
			if(result > 0){
				this.updateCurrentLatestClientDeltaWithoutTransaction(myListLinkId, myNewDelta);
			}
			
			// This must stay the last step in the try block. Any exception before it leaves the
			// transaction unmarked, so it is rolled back.
			db.setTransactionSuccessful();
		}catch(Exception ex){
			Log.e("uc_cat_update", "Unable to update category with id =" + columnId, ex);
		}finally{
			db.endTransaction();
		}
	}
		
	/**
	 * The caller supplies the delta and the surrounding transaction. Returns the number of
	 * category rows updated, which is 0 when no row has that id.
	 */
	private int editCategoryOrderWithoutTransaction(Long columnId, int order, long myNewDelta){
		long lmd = GeneralUtility.getCurrentTime();
		
		ContentValues newListOrderValues = new ContentValues();        	
		newListOrderValues.put("C_ORDER", order);
		newListOrderValues.put("C_ORDER_DELTA", myNewDelta);
		newListOrderValues.put("C_ORDER_LMD", lmd);						
		newListOrderValues.put("C_MAX_DELTA", myNewDelta);
				
		int result = db.update("dpfr_category", newListOrderValues, 
				"_id = " + columnId, 
    			null);
		
		return result;
	}
		
	/**
	 * Every editable field is written with the same new delta and timestamp, including fields
	 * whose value did not change. A missing item throws on the link-id lookup, and the transaction
	 * rolls back as in editCategory.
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
			// For example, a latest client delta of 7 gives 8. That value is written to each
			// *_DELTA column and to I_MAX_DELTA.
			long myNewDelta = myDelta + 1;
			long lmd = GeneralUtility.getCurrentTime();
			
			ContentValues newList2Values = new ContentValues();        	
			newList2Values.put("O_TITLE", title);
			newList2Values.put("O_TITLE_DELTA", myNewDelta);
			newList2Values.put("O_TITLE_LMD", lmd);
			newList2Values.put("I_NOTES", notes);
			newList2Values.put("I_NOTES_DELTA", myNewDelta);
			newList2Values.put("I_NOTES_LMD", lmd);
			newList2Values.put("I_QTY", qty);
			newList2Values.put("I_QTY_DELTA", myNewDelta);
			newList2Values.put("I_QTY_LMD", lmd);
			newList2Values.put("I_MSR_A", msr_a);
			newList2Values.put("I_MSR_A_DELTA", myNewDelta);
			newList2Values.put("I_MSR_A_LMD", lmd);
			newList2Values.put("I_MSR_U", msr_u);
			newList2Values.put("I_MSR_U_DELTA", myNewDelta);
			newList2Values.put("I_MSR_U_LMD", lmd);
			newList2Values.put("I_MAX_DELTA", myNewDelta);
			
			
			int result = db.update("dpfr_list", newList2Values, 
					"_id = " + columnId, 
	    			null);
			
			
			// The latest client delta is bumped only when an item row was updated.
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
}
