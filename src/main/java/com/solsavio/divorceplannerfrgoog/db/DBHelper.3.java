package com.solsavio.divorceplannerfrgoog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.solsavio.divorceplannerfrgoog.model.Category;
import com.solsavio.divorceplannerfrgoog.model.IPasteable;
import com.solsavio.divorceplannerfrgoog.model.ItemList;
import com.solsavio.divorceplannerfrgoog.model.MyList;
import com.solsavio.divorceplannerfrgoog.model.PasteableCategory;
import com.solsavio.divorceplannerfrgoog.model.PasteableItem;
import com.solsavio.divorceplannerfrgoog.model.PasteableList;
import com.solsavio.divorceplannerfrgoog.utility.GeneralUtility;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DBHelper {
  /** Context handed to the pasteables. */
  private Context ctx;
  /** Database used. */
  private SQLiteDatabase db;

  /**
   * Deletes all the checked items of the given category; without a category,
   * those of the given list; without both, those of all lists.
   */
  public void deleteAllCheckedItems(String myListsLinkId, String categoryLinkId) {

    db.beginTransaction();
    try {
      if (categoryLinkId != null) {
        // Get the category based on its link id.
        Category category = getCategory(categoryLinkId);

        // Deltas are kept per list, so the category's owning list supplies the counter. If the
        // counter is 41, the rows get 42 and the counter becomes 42.
        long newCurrentLatestClientDelta = getCurrentLatestClientDelta(category
            .getMyListsLinkId()) + 1;
        long currentTime = GeneralUtility.getCurrentTime();
        ContentValues args = new ContentValues();
        // Checked items are marked with status 2 rather than removed, so the sync queries, which
        // select rows whether deleted or active, still return them.
        args.put("I_STATUS", 2);
        args.put("I_STATUS_DELTA", newCurrentLatestClientDelta);
        args.put("I_STATUS_LMD", currentTime);
        args.put("I_MAX_DELTA", newCurrentLatestClientDelta);

        // STATE = 1 and I_STATUS = 1 limit the change to checked, active items, so rows already at
        // status 2 keep their older delta.
        int totalRowsAffected = db.update("dpfr_list", args,
            "C_ID = ? AND STATE = 1 AND I_STATUS = 1",
            new String[] { String.valueOf(categoryLinkId) });
        // The counter advances only when rows changed. With no checked items it stays at its old
        // value, and the unused delta is discarded.
        if (totalRowsAffected > 0) {
          updateCurrentLatestClientDeltaWithoutTransaction(
              category.getMyListsLinkId(), newCurrentLatestClientDelta);
        }
      } else if (myListsLinkId != null) {

        long newCurrentLatestClientDelta = getCurrentLatestClientDelta(myListsLinkId) + 1;
        long currentTime = GeneralUtility.getCurrentTime();

        ContentValues args = new ContentValues();
        args.put("I_STATUS", 2);
        args.put("I_STATUS_DELTA", newCurrentLatestClientDelta);
        args.put("I_STATUS_LMD", currentTime);
        args.put("I_MAX_DELTA", newCurrentLatestClientDelta);

        int totalRowsAffected = db.update("dpfr_list", args,
            "ML_ID = ? AND STATE = 1 AND I_STATUS = 1",
            new String[] { String.valueOf(myListsLinkId) });
        if (totalRowsAffected > 0) {
          updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId,
              newCurrentLatestClientDelta);
        }
      } else if (myListsLinkId == null && categoryLinkId == null) {
        // Each list bumps its own counter by one. All lists share this transaction, so a failure
        // on any list rolls back every list.
        List<MyList> myLists = getAllLists();
        for (MyList myList : myLists) {
          long newCurrentLatestClientDelta = getCurrentLatestClientDelta(myList
              .getMyListsLinkId()) + 1;
          long currentTime = GeneralUtility.getCurrentTime();

          ContentValues args = new ContentValues();
          args.put("I_STATUS", 2);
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
      // Returning without setTransactionSuccessful makes endTransaction roll back all changes made
      // so far. Failures are only logged and never reach the caller.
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
    db.beginTransaction();
    try {
      Set<Integer> itemIds = updatedItemOrderMap.keySet();
      Long newCurrentLatestClientDelta = null;
      String myListsLinkId = null;
      int totalRowsAffected = 0;
      for (int itemId : itemIds) {
        // The list and its delta come from the first id only, so every id in the map must belong
        // to that one list. All changed rows share the same new delta.
        int updatedOrder = updatedItemOrderMap.get(itemId);
        // This check will happen only once.
        if (newCurrentLatestClientDelta == null) {
          ItemList item = getItem((long) itemId);
          myListsLinkId = item.getMyListsLinkId();
          newCurrentLatestClientDelta = getCurrentLatestClientDelta(myListsLinkId) + 1;
        }

        // Row counts add up across the whole map. The list counter moves only if at least one
        // order actually changed.
        totalRowsAffected += editItemOrderWithoutTransaction((long) itemId,
                updatedOrder, newCurrentLatestClientDelta);
      }
      // An empty map leaves the delta null, so nothing is written and the method still returns
      // true.
      if (newCurrentLatestClientDelta != null && myListsLinkId != null
              && totalRowsAffected > 0) {
        updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId,
                newCurrentLatestClientDelta);
      }
      // true is returned only after the transaction is marked successful. Any exception leads to a
      // rollback and false.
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
    db.beginTransaction();
    try {
      Set<Integer> myListIds = updatedMyListsOrderMap.keySet();
      for (int myListId : myListIds) {
        int updatedOrder = updatedMyListsOrderMap.get(myListId);

        MyList myList = getMyList((long) myListId);
        String myListsLinkId = myList.getMyListsLinkId();
        // Each list has its own counter, so each one is read and bumped separately, not shared as
        // in the item and category versions.
        Long newCurrentLatestClientDelta = getCurrentLatestClientDelta(myListsLinkId) + 1;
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
    db.beginTransaction();
    try {
      // The counter belongs to the category's list, so the list link id comes from the category
      // before any update.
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
      // STATE != state skips rows already in the target state, so those rows keep their delta and
      // the counter moves only if something really changed.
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
    // State 1 is the checked state, the one deleteAllCheckedItems selects.
    updateAllActiveItems(categoryLinkId, 1);
  }

  /**
   * Check all items in the list of given link id.
   */
  public void checkAllItemsInList(String myListsLinkId) {
    updateAllActiveItemsInList(myListsLinkId, 1);
  }

  /**
   * UnCheck all items in the list of given link id.
   */
  public void unCheckAllItemsInList(String myListsLinkId) {
    updateAllActiveItemsInList(myListsLinkId, 0);
  }

  /**
   * UnCheck all items in the particular category link id.
   */
  public void unCheckAllItems(String categoryLinkId) {
    // State 0 is the unchecked state, the one the unchecked counts select.
    updateAllActiveItems(categoryLinkId, 0);
  }

  /**
   * Returns the number of items within a category. Only items with an active
   * status are counted.
   */
  public int getNumberOfItems(String categoryLinkId) {
    Cursor cursor = null;
    try {
      // Only active rows (I_STATUS = 1) are counted, so items marked deleted with status 2 are
      // left out. An error also gives 0, so a failed query looks the same as an empty category.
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
    Cursor cursor = null;
    try {
      // STATE = 0 is the unchecked state, the value unCheckAllItems writes.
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
    Cursor cursor = null;
    try {
      // The table holds at most one pending copy or cut. Zero rows or more than one row both give
      // null.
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
        int copmovType = cursor.getInt(cursor
            .getColumnIndex("CM_TY"));
        long copmovTypeId = cursor.getLong(cursor
            .getColumnIndex("CM_TY_ID"));
        String copmovTypeName = cursor.getString(cursor
            .getColumnIndex("CM_TY_NAME"));
        int copmovCopOrMove = cursor.getInt(cursor
            .getColumnIndex("CM_CP_MV"));
        // Type 1 builds a list, type 2 a category and type 3 an item. Any other type gives null
        // instead of a half-built pasteable.
        switch (copmovType) {
          case 1:
            instance = new PasteableList();
            break;
          case 2:
            instance = new PasteableCategory();
            break;
          case 3:
            instance = new PasteableItem();
            break;
          default:
            return null;
        }
        instance.setCopyOrMove(copmovCopOrMove);
        instance.setId(copmovTypeId);
        instance.setName(copmovTypeName);
        // The pasteable gets this helper's context, not one of its own.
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
    Cursor cursor = null;
    try {
      // Lists need both active status and permit 1. Lists with any other permit value are not
      // counted.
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
    Cursor cursor = null;
    try {
      int sortingOrder = getCategorySortType();
      // Sort type 0 sorts by title ascending, and type 1 by title descending, both ignoring case.
      // Any other value falls back to the stored manual order.
      switch (sortingOrder) {
        case 0: {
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
        case 1: {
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
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
        cursor = null;
      }
    }
    // The cursor is returned open, and the caller must close it. It is null when the query failed.
    return cursor;
  }

  /**
   * This method picks all the my lists with status 1 and permit 1, sorted
   * according to the my lists sort setting.
   */
  public Cursor getAllListsCursorInSortedOrder() {
    Cursor cursor = null;
    try {
      int sortingOrder = getMyListsSortType();
      switch (sortingOrder) {
        case 0: {
          cursor = db.query(
              false,
              "dpfr_my_lists",
              null,
              "O_STATUS = 1 and ML_PERMIT = 1", null, null, null,
              "O_TITLE COLLATE NOCASE ASC ",
              null);
          break;
        }
        case 1: {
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
    // The cursor stays open for the caller to close. It is null on failure.
    return cursor;
  }

  /**
   * Method to get all the lists, whether deleted or active. We will use this
   * method during synchronization.
   */
  public Cursor getAllListsCursorForSync() {
    Cursor cursor = null;
    try {
      // There is no filter here, so deleted lists and lists of every permit value are included as
      // well.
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
    Cursor cursor = null;
    try {
      // The comparison is strict, so sinceDelta 42 returns rows whose max delta is 43 or more.
      // Rows stamped exactly 42 count as already synced.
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
    Cursor cursor = null;
    try {
      // I_MAX_DELTA is raised on every item update in this class, so any state, status or order
      // change since sinceDelta is picked up here.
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
    Cursor cursor = null;
    try {
      // Rows stamped exactly at sinceDelta are left out, as in the other sync queries.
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
    Cursor cursor = null;
    try {
      // Only active user lists are returned, and there is no delta filter, so every undeleted row
      // comes back each time.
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
}
