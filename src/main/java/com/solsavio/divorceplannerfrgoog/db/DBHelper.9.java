package com.solsavio.divorceplannerfrgoog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solsavio.divorceplannerfrgoog.R;
import com.solsavio.divorceplannerfrgoog.model.ItemList;
import com.solsavio.divorceplannerfrgoog.model.UserList;
import com.solsavio.divorceplannerfrgoog.utility.GeneralUtility;
import java.io.FileReader;
import java.util.Date;

public class DBHelper
{
    private SQLiteDatabase db;
    private final DBOpenHelper dbOpenHelper;

    public boolean duplicateItem(Long itemIdToDuplicate)
    {
        db.beginTransaction();
        try
        {
            ItemList itemCriteria = getItem(itemIdToDuplicate);
            if (itemCriteria == null)
            {
                return false;
            }

            String duplicateCategoryLinkId = itemCriteria.getCategoryLinkId();
            String myListsLinkId = itemCriteria.getMyListsLinkId();
            String currentNameOfItem = itemCriteria.getTitle();
            String newNameOfItem = currentNameOfItem + " Copy";
            long duplicateItemId = addNewItem(newNameOfItem, duplicateCategoryLinkId, myListsLinkId, itemCriteria.getNotes(), itemCriteria.getQuantity(), itemCriteria.getMeasurementAmount(), itemCriteria.getMeasurementUnit());

            ItemList duplicatedItem = getItem(Long.valueOf(duplicateItemId));
            int newCatOrder = itemCriteria.getOrder();
            int originalOrder = duplicatedItem.getOrder();

            ItemList nextCategoryItemCriteria = getNextItemList(newCatOrder, duplicateCategoryLinkId);
            int nextCategoryOrderNo = nextCategoryItemCriteria.getOrder();

            long itemDeltaToSet = getCurrentLatestClientDelta(nextCategoryItemCriteria.getMyListsLinkId())+1;
            // Move the copy up until it sits right after the original item
            while (originalOrder != nextCategoryOrderNo)
            {
                if (originalOrder > 0)
                    originalOrder = moveUpItemListWithoutTransaction(duplicatedItem.getId(), itemDeltaToSet);
                else
                    break;
            }

            updateCurrentLatestClientDeltaWithoutTransaction(nextCategoryItemCriteria.getMyListsLinkId(), itemDeltaToSet);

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

     public void updateMyListsSortType(int newSortType)
    {
        updateSortType("myl_s", newSortType);
    }

    public void updateCategorySortType(int newSortType)
    {
        updateSortType("c_s", newSortType);
    }

    public void updateItemSortType(int newSortType)
    {
        updateSortType("i_s", newSortType);
    }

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

    public void updateSortType(String COLUMN_SORT_TYPE, int newSortType)
    {
        try
        {
            ContentValues values = new ContentValues();
            values.put("SE_VALUE", newSortType);
            db.update("dpfr_settings", values, "SE_KEY = '" + COLUMN_SORT_TYPE + "'", null);
        }
        catch (Exception ex)
        {
            Log.e("uc_settings_query", "Unable to update sort type", ex);
        }
    }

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

    public void updateCloudPassword(String newPassword)
    {
        db.beginTransaction();
        try
        {

            ContentValues userSettings = new ContentValues();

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

    public String createNewEmptyListWithException(String newListName)
    {
        return dbOpenHelper.addNewListWithoutTransaction(newListName, db);

    }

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

            int SE_VALUEIndex = c.getColumnIndex("SE_VALUE");
            if (SE_VALUEIndex == -1)
                return -1;

            long lastAccessed = c.getLong(c.getColumnIndex("SE_VALUE"));

            return lastAccessed;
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

    public boolean amIListOwner(String myListsLinkId)
    {
        String emailId = getUsername();
        UserList result = getUserList(emailId, myListsLinkId);
        if (result != null && result.getOwnerStatus() == 1)
            return true;

        return false;
    }

    public boolean populatePersonalList(String importFileName, String title)
    {
        boolean possessedSuccessfully = true;

        boolean isListNamePresent = isListNameExists(title);
        if (isListNamePresent)
        {
            deleteListWithListName(title);
        }

        FileReader csvReader = null;
        try
        {
            csvReader = new FileReader(importFileName);
            possessedSuccessfully = dbOpenHelper.insertListFromReader(csvReader, title, db);
        }
        catch (Exception one)
        {
            Log.e("uc_fileio", "Error while reading the input file", one);
            possessedSuccessfully = false;
        }
        return possessedSuccessfully;
    }

    public static String getDefaultExternalStorageDirectory()
    {
        return DBOpenHelper.getDefaultExternalStorageDirectory();
    }

    private static class DBOpenHelper extends SQLiteOpenHelper
    {
        private Context context;

        public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
        {
            super(context, name, factory, version);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            try
            {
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

                prepopulateSettingsTable(db);

                prepopulateDb(db, R.raw.help, "Help");
                prepopulateDb(db, R.raw.divorcelist, "Divorce Plan");

            }
            catch (SQLException e)
            {
                Log.e("uc_oncreate", "Error while creating DB for the first time.", e);
            }
        }

    }

}
