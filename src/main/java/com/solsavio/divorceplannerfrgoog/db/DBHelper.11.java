package com.solsavio.divorceplannerfrgoog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solsavio.divorceplannerfrgoog.R;
import com.solsavio.divorceplannerfrgoog.utility.GeneralUtility;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DBHelper {

    // Opens and upgrades the database
    private static class DBOpenHelper extends SQLiteOpenHelper {

        /**
         * prepopulateDb opens raw resources through this context, so it must be set before that
         * method runs.
         */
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
    InputStream fileInput = null;
    BufferedReader reader = null;
    try {
        fileInput = context.getResources().openRawResource(resourceId);
        reader = new BufferedReader(new InputStreamReader(fileInput), 1016688);
        insertListFromReader(reader, listName, db);
    } catch (Exception e) {
        Log.e("uc_fileio", "Error while reading the input file", e);
    } finally {
        // Closing the reader also closes the wrapped stream. Each close is guarded on its own so a
        // failure in one does not skip the other.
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
    Cursor cursor = null;
    try {
        // Current time for last modified
        long currentTimeStamp = GeneralUtility.getCurrentTime();

        // Add extra fields to my lists table
        db.execSQL("ALTER TABLE dpfr_my_lists ADD ML_CURR_LATEST_CLIENT_DELTA INTEGER DEFAULT 1;");
        db.execSQL("ALTER TABLE dpfr_my_lists ADD ML_CLIENT_DELTA_SENT_SERVER INTEGER DEFAULT 0;");
        db.execSQL("ALTER TABLE dpfr_my_lists ADD ML_CLIENT_DELTA_SYNC_SERVER INTEGER DEFAULT 0;");
        db.execSQL("ALTER TABLE dpfr_my_lists ADD ML_SERVER_DELTA INTEGER DEFAULT 0;");
        db.execSQL("ALTER TABLE dpfr_my_lists ADD ML_MAX_DELTA INTEGER DEFAULT 1;");
        db.execSQL("ALTER TABLE dpfr_my_lists ADD O_TITLE_DELTA INTEGER DEFAULT 1;");
        // SQLite only accepts a constant default when adding a column, so the timestamp is baked
        // into the statement text. Every existing row, and any later insert that omits the column,
        // gets this same migration-time value.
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
        // This filter relies on O_STATUS and ML_PERMIT having just been added with DEFAULT 1, so
        // every existing list matches. ML_ORDER comes from performVersion4Changes, so this method
        // must run after it.
        cursor = db.query(false, "dpfr_my_lists", null, "O_STATUS = 1 and ML_PERMIT = 1", null, null, null, "ML_ORDER ASC ", null);
        // An empty or null result inserts no user-list rows, and the rest of the migration still
        // runs.
        if (cursor != null && cursor.getCount() > 0) {
            for (boolean success = cursor.moveToFirst(); success; success = cursor.moveToNext()) {
                myListsLinkId = cursor.getString(cursor.getColumnIndex("ML_ID"));
                mylistsOrder = cursor.getInt(cursor.getColumnIndex("ML_ORDER"));
                ContentValues initialValues = new ContentValues();
                initialValues.put("UL_EMAIL_ID", userName);
                initialValues.put("ML_ID", myListsLinkId);
                initialValues.put("UL_MAX_DELTA", 1);
                initialValues.put("UL_ORDER", mylistsOrder);
                initialValues.put("UL_ORDER_DELTA", 1);
                initialValues.put("UL_ORDER_LMD", currentTimeStamp);
                initialValues.put("UL_O_STATUS", 1);
                initialValues.put("UL_O_STATUS_DELTA", 1);
                initialValues.put("UL_O_STATUS_LMD", currentTimeStamp);
                initialValues.put("UL_STATUS", 1);
                initialValues.put("UL_STATUS_DELTA", 1);
                initialValues.put("UL_STATUS_LMD", currentTimeStamp);
                initialValues.put("UL_APP_ID", 44);
                initialValues.put("UL_APP_ID_DELTA", 1);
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
        // The exception is rethrown so the caller's transaction is not marked successful and the
        // upgrade rolls back.
        throw mSQLException;
    } finally {
        // The cursor may already be closed by the loop, or still be open if an exception
        // interrupted it.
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
    Cursor cursor = null;
    try {
        // Move the modified item titles into the title column
        cursor = db.query(false, "dpfr_list", null, "M_TITLE IS NOT NULL", null, null, null, null, null);
        // No rows with M_TITLE set means nothing is moved.
        if (cursor != null && cursor.getCount() > 0) {
            for (boolean success = cursor.moveToFirst(); success; success = cursor.moveToNext()) {
                String itemModifiedTitle = cursor.getString(cursor.getColumnIndex("M_TITLE"));
                long itemId = cursor.getLong(cursor.getColumnIndex("_id"));
                ContentValues updateValues = new ContentValues();
                updateValues.put("O_TITLE", itemModifiedTitle);
                updateValues.put("M_TITLE", "");
                db.update("dpfr_list", updateValues, "_id = " + itemId, null);
            }
            cursor.close();
        }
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
            // Placing the cursor before the first row makes the first moveToNext land on row 0.
            cursor.moveToPosition(-1);
            // Ids and their new positions are collected first and the cursor is closed before any
            // update. Positions start at 1 in title order, so titles "A", "B", "C" get 1, 2, 3.
            Map<Long, Integer> newOrderMap = new HashMap<Long, Integer>();
            int orderNumber = 1;
            while (cursor.moveToNext()) {
                newOrderMap.put(cursor.getLong(cursor.getColumnIndex("_id")), orderNumber);
                orderNumber++;
            }
            cursor.close();
            Set<Long> idSet = newOrderMap.keySet();
            long updateId;
            // HashMap iteration order does not matter because each id carries its own position.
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
        // The exception is rethrown so the caller's transaction is not marked successful and the
        // upgrade rolls back.
        throw mSQLException;
    } finally {
        // Only the last cursor assigned is still referenced here, and it is closed if an exception
        // left it open.
        if (cursor != null && !cursor.isClosed())
            cursor.close();
    }
}

/**
 * Only the exact pairs (2,5), (3,5) and (4,5) are handled. Any other pair of versions leaves the
 * database unchanged.
 */
@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Upgrade from version 2 to version 5
    if (oldVersion == 2 && newVersion == 5) {
        Cursor cursor = null;
        // A single transaction covers this branch and the nested migration methods, which open
        // none of their own. Any SQLException leaves setTransactionSuccessful uncalled, so
        // endTransaction rolls the whole upgrade back.
        db.beginTransaction();
        try {
            // Create the copy move table for copy/move operations
            String createTableCopyMove = "CREATE TABLE dpfr_copmov (_id INTEGER PRIMARY KEY autoincrement, " + "CM_TY INTEGER, "
                    + "CM_TY_ID INTEGER, " + "CM_TY_NAME TEXT, " + "CM_CP_MV INTEGER" + ");";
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
            // This title is kept when no category has C_ID 0. Otherwise the first matching row's
            // title replaces it, and the delete below removes every row with C_ID 0.
            String categoryZeroTitle = "Divorce Plan";
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                categoryZeroTitle = cursor.getString(cursor.getColumnIndex("O_TITLE"));
                // Delete the category zero row from category table
                db.delete("dpfr_category", "C_ID = 0.0", null);
            }
            // Migrate the category zero to a my list
            String myListsTitle = categoryZeroTitle;
            // This builds a link id from the current milliseconds, a dot and a whole number from 0
            // to 99. For example, 1234567890123 and 0.574 give "1234567890123.57".
            String myListsLinkId = System.currentTimeMillis() + "." + (int) (Math.random() * 100.0d);
            ContentValues values = new ContentValues();
            values.put("ML_ID", myListsLinkId);
            values.put("O_TITLE", myListsTitle);
            db.insert("dpfr_my_lists", null, values);
            // Assign the my list link to list items and categories
            ContentValues listAssignValues = new ContentValues();
            listAssignValues.put("ML_ID", myListsLinkId);
            // With no where clause, every list item gets the new link. It replaces the
            // 'defaultLink' default added above, so all old data lands in this one list.
            db.update("dpfr_list", listAssignValues, null, null);
            ContentValues categoryAssignValues = new ContentValues();
            categoryAssignValues.put("ML_ID", myListsLinkId);
            // With no where clause, every category is linked to the same new list.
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
            // The error is logged with both versions and rethrown so the upgrade fails visibly
            // instead of leaving a half-migrated schema.
            Log.e("uc_onupdate", "Error while updating DB from version =" + oldVersion + " to version =" + newVersion, mSQLException);
            throw mSQLException;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            // This runs on every path. Without setTransactionSuccessful it rolls back, and the
            // cursor is closed first.
            db.endTransaction();
        }
    }// Upgrade from version 3 to version 5
    else if (oldVersion == 3 && newVersion == 5) {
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
