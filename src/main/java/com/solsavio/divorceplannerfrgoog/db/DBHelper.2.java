package com.solsavio.divorceplannerfrgoog.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.solsavio.divorceplannerfrgoog.model.Category;
import com.solsavio.divorceplannerfrgoog.model.ItemList;
import com.solsavio.divorceplannerfrgoog.model.MyList;

public class DBHelper {

    // Database fields
    private SQLiteDatabase db;

    /**
     * Move up category
     *
     * @param categoryId category ID
     */
    public int moveUpCategory(Long categoryId) {
        // The category and its neighbour swap orders inside one transaction. Any exception skips
        // setTransactionSuccessful, so endTransaction rolls back and neither row keeps a
        // half-finished swap.
        db.beginTransaction();
        try {
            Category category = getCategory(categoryId);
            int currentOrder = category.getOrder();
            // Order 1 or lower is treated as already first. Every early return still passes
            // through finally, and since nothing was marked successful, nothing is committed.
            if (currentOrder <= 1) {
                return -1;
            }
            // Only categories of the same list with O_STATUS = 1 count, so gaps are skipped.
            // Example: orders 1, 2 (status not 1) and 3; moving 3 up swaps it with 1, and the
            // method returns 1.
            Category previousCategory = getPreviousCategory(category.getMyListsLinkId(), currentOrder);
            if (previousCategory == null) {
                return -1;
            }
            // The new delta is read and incremented inside the transaction, and both swapped rows
            // and the list get the same value. Example: a list's latest client delta of 41 stamps
            // both categories and the list with 42.
            long newCurrentLatestClientDeltaForCategory = getCurrentLatestClientDelta(category.getMyListsLinkId()) + 1;
            int totalRowsAffected = editCategoryOrderWithoutTransaction(category.getId(), previousCategory.getOrder(), newCurrentLatestClientDeltaForCategory);
            totalRowsAffected = totalRowsAffected + editCategoryOrderWithoutTransaction(previousCategory.getId(), currentOrder, newCurrentLatestClientDeltaForCategory);
            // The list's latest delta advances only when at least one row changed, so a swap that
            // touched nothing leaves the list's delta as it was.
            if (totalRowsAffected > 0) {
                updateCurrentLatestClientDeltaWithoutTransaction(category.getMyListsLinkId(), newCurrentLatestClientDeltaForCategory);
            }
            db.setTransactionSuccessful();
            // This returns the order the moved category now holds.
            return previousCategory.getOrder();
        } catch (Exception e) {
            Log.e("uc_cat_update", "Exception while trying to update order of category with id = " + categoryId, e);
        } finally {
            db.endTransaction();
        }
        // -1 means nothing moved: the category was already first, had no active predecessor, or an
        // exception was logged here and swallowed.
        return -1;
    }

    /**
     * Move down category
     *
     * @param categoryId category ID
     */
    public void moveDownCategory(Long categoryId) {
        db.beginTransaction();
        try {
            Category category = getCategory(categoryId);
            int currentOrder = category.getOrder();
            // Unlike moving up, there is no upper bound check; the last category is detected only
            // by finding no active successor.
            Category nextCategory = getNextCategory(category.getMyListsLinkId(), currentOrder);
            if (nextCategory == null) {
                return;
            }
            // This applies the same delta rule as moving up: one value for both rows and the list,
            // taken from the list's current latest delta plus one.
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

    private MyList getPreviousMyList(int currentOrder) {
        Cursor c = null;
        MyList myList = null;
        try {
            // Unlike the category lookups, this search is not scoped to one list. It considers
            // only lists with O_STATUS = 1 and ML_PERMIT = 1, taking the nearest lower ML_ORDER.
            c = db.query(false, "dpfr_my_lists", null, "ML_ORDER < '" + currentOrder + "' and O_STATUS = 1 and ML_PERMIT = 1", null, null, null, "ML_ORDER DESC ", "1");
            // With LIMIT 1 the count is 0 or 1, so an empty result returns null. Past this check
            // exactly one row exists.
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
     * The cursor must already be on a row and must carry every column read below. The lookups
     * query with a null projection for that reason.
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

    private MyList getNextMyList(int currentOrder) {
        Cursor c = null;
        MyList myList = null;
        try {
            // This mirrors the previous-list search: the nearest higher ML_ORDER among active,
            // permitted lists, or null when there is none or on error.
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
        String username = getUsername();
        // A case-insensitive match of the stored username against TEMP yields 1; any other
        // username yields 2.
        return username.equalsIgnoreCase("TEMP") ? 1 : 2;
    }

    /**
     * Get my lists sort type
     *
     * @return sort type
     */
    public int getMyListsSortType() {
        return getSortType("myl_s");
    }

    /**
     * Get category sort type
     *
     * @return sort type
     */
    public int getCategorySortType() {
        return getSortType("c_s");
    }

    /**
     * Get item sort type
     *
     * @return sort type
     */
    public int getItemSortType() {
        return getSortType("i_s");
    }

    public int getDefaultMeasurementUnitIndex() {
        Cursor c = null;
        try {
            // There is no LIMIT here, so duplicate l_mu rows, like a missing one, yield -1 rather
            // than one of their values.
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
        // This returns the stored value as text, or null when the ex_p key is absent, duplicated
        // or the query fails.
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
        // The backup time is returned as the stored string, without parsing. It is null in the
        // same cases as the export path.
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
        // The caller must hold the transaction and supply the delta. This method neither reads nor
        // advances the list's latest client delta.
        ItemList itemList = getItem(itemListId);
        int currentOrder = itemList.getOrder();
        if (currentOrder <= 1) {
            return -1;
        }
        // Neighbours are looked up within the item's category (C_ID), among items with I_STATUS =
        // 1 only.
        ItemList previousItemList = getPreviousItemList(currentOrder, itemList.getCategoryLinkId());
        if (previousItemList == null) {
            return -1;
        }
        editItemOrderWithoutTransaction(itemList.getId(), previousItemList.getOrder(), delta);
        editItemOrderWithoutTransaction(previousItemList.getId(), currentOrder, delta);
        // This returns the item's new order, or -1 with no rows touched when it is already first
        // or has no active predecessor.
        return previousItemList.getOrder();
    }

    /**
     * Move down item list
     *
     * @param itemListId ID of item list
     */
    public void moveDownItemList(Long itemListId) {
        // The order swap with the next active item in the same category is atomic. On error it is
        // logged and rolled back, and the caller is not told.
        db.beginTransaction();
        try {
            ItemList itemList = getItem(itemListId);
            int currentOrder = itemList.getOrder();

            ItemList nextItemList = getNextItemList(currentOrder, itemList.getCategoryLinkId());
            if (nextItemList == null) {
                return;
            }
            // The delta belongs to the item's list (ML_ID), not to its category, so item changes
            // advance the same counter as category changes in that list.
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
        db.beginTransaction();
        try {
            ItemList itemList = getItem(id);
            // The list's delta is bumped only if the delete affected a row. A missing item throws
            // inside the try, is logged, and rolls back.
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
        db.beginTransaction();
        try {
            // A null list id makes this an empty transaction that commits with no change.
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
        db.beginTransaction();
        try {
            if (myListsLinkId != null) {
                long newCurrentLatestClientDeltaForList = getCurrentLatestClientDelta(myListsLinkId) + 1;
                // The permit status is cleared and the delta advanced only when a share row was
                // actually removed. Both happen in the same transaction as the delete.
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

}
