package com.solsavio.divorceplannerfrgoog.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;
import com.solsavio.divorceplannerfrgoog.utility.CsvReader;
import com.solsavio.divorceplannerfrgoog.utility.GeneralUtility;
import java.io.IOException;
import java.io.Reader;
import java.util.Date;

public class DBHelper {

    private static class DBOpenHelper extends SQLiteOpenHelper {

        /**
         * Each step runs in turn inside one try, so the first one that throws skips every later
         * step. The rows already inserted stay, and the error is only logged.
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
         * Keys stay as they are.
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

        public void prepopulateSettingsTableWithCheckedBehavior(SQLiteDatabase db) {

            ContentValues values = new ContentValues();
            values.put("SE_KEY", "i_cb"); // i_cb
            values.put("SE_VALUE", 3);
            db.insert("dpfr_settings", null, values);
        }

        public void prepopulateSettingsTableWithBetaFlag(SQLiteDatabase db) {

            ContentValues values = new ContentValues();
            values.put("SE_KEY", "beta"); // beta
            // The value is stored as the decimal string of a millisecond count, not as a number.
            values.put("SE_VALUE", 1416027600000L+"");
            db.insert("dpfr_settings", null, values);
        }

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

        public void prepopulateSettingsTableWithSortTypes(SQLiteDatabase db) {

            ContentValues values = new ContentValues();
            values.put("SE_KEY", "myl_s"); // myl_s
            values.put("SE_VALUE", 2);
            db.insert("dpfr_settings", null, values);

            ContentValues values2 = new ContentValues();
            values2.put("SE_KEY", "c_s"); // c_s
            values2.put("SE_VALUE", 2);
            db.insert("dpfr_settings", null, values2);

            ContentValues values3 = new ContentValues();
            values3.put("SE_KEY", "i_s"); // i_s
            values3.put("SE_VALUE", 2);
            db.insert("dpfr_settings", null, values3);

        }

        public void prepopulateSettingsTableWithDefaultMeasurementUnit(SQLiteDatabase db) {
            ContentValues values = new ContentValues();
            values.put("SE_KEY", "l_mu"); // l_mu (default measurement unit)
            values.put("SE_VALUE", "13");
            db.insert("dpfr_settings", null, values);
        }

        public void prepopulateSettingsTableWithExportLocation(SQLiteDatabase db) {
            ContentValues values = new ContentValues();
            String solsavioPath = getDefaultExternalStorageDirectory();
            values.put("SE_KEY", "ex_p"); // ex_p - > export path
            values.put("SE_VALUE", solsavioPath);
            db.insert("dpfr_settings", null, values);
        }

        /**
         * The returned path always ends with a slash, so file names can be appended directly.
         */
        public static String getDefaultExternalStorageDirectory() {
            String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            return externalStoragePath +"/exampleco/"; // directory path
        }

        public void prepopulateSettingsTableWithLastBackupTime(SQLiteDatabase db) {

            ContentValues values = new ContentValues();
            values.put("SE_KEY", "l_b"); // l_b (last backup) - one week from now
            // 60*60*24*7*1000 = 604,800,000 ms (7 days) is computed in int without overflow, then
            // added to the current epoch millis as a long.
            values.put("SE_VALUE", (new Date()).getTime() + 60 * 60 * 24 * 7 * 1000);
            db.insert("dpfr_settings", null, values);
        }

        /**
         * Both values are whole milliseconds. The interval is 60*60*48*1000 = 172,800,000, which
         * still fits in an int before being widened to long.
         */
        public void prepopulateSettingsTableWithTimeCheckValues(SQLiteDatabase db) {

            int timeStamp = -1;
            long diff_intv = 60 * 60 * 48 * 1000; // 48 hours

            ContentValues values = new ContentValues();
            values.put("SE_KEY", "l_ts"); // stored the last time stamp
            // The last time stamp starts at -1.
            values.put("SE_VALUE", timeStamp);
            db.insert("dpfr_settings", null, values);

            ContentValues values1 = new ContentValues();
            values1.put("SE_KEY", "ts_i"); // stored the diff interval
            values1.put("SE_VALUE", diff_intv);
            db.insert("dpfr_settings", null, values1);
        }

        /**
         * Creates the list row and its matching dpfr_user_list row with the same id and order.
         * Both use delta 1 and the same timestamp for every field. No transaction is opened here.
         */
        public String addNewListWithoutTransaction(String listTitle, SQLiteDatabase db) {

            // The new list goes after all existing ones. For example, a highest ML_ORDER of 3
            // gives 4, and an empty table gives 1.
            int maxListsOrder = getMaxMyListsOrder(db);
            maxListsOrder++;
            String lID = GeneralUtility.getUUID();
            long now = GeneralUtility.getCurrentTime();

            ContentValues values = new ContentValues();
            values.put("ML_ID", lID);
            values.put("ML_CURR_LATEST_CLIENT_DELTA", 1);
            values.put("ML_CLIENT_DELTA_SENT_SERVER", 0);
            values.put("ML_CLIENT_DELTA_SYNC_SERVER", 0); // not synced yet w/ server
            values.put("ML_SERVER_DELTA", 0);
            values.put("ML_MAX_DELTA", 1);
            values.put("O_TITLE", listTitle);
            values.put("O_TITLE_DELTA", 1);
            values.put("O_TITLE_LMD", now);
            values.put("O_STATUS", 1);
            values.put("O_STATUS_DELTA", 1);
            values.put("O_STATUS_LMD", now);
            values.put("ML_ORDER", maxListsOrder);
            values.put("ML_PERMIT", 1); // Permit
            db.insert("dpfr_my_lists", null, values);

            // insert the list in the dpfr_user_list table as well
            ContentValues valuesULM = new ContentValues();
            // This is null unless exactly one "u" setting row exists.
            valuesULM.put("UL_EMAIL_ID", getUsername(db));
            valuesULM.put("ML_ID", lID);
            valuesULM.put("UL_MAX_DELTA", 1);
            valuesULM.put("UL_ORDER", maxListsOrder);
            valuesULM.put("UL_ORDER_DELTA", 1);
            valuesULM.put("UL_ORDER_LMD", now);
            valuesULM.put("UL_O_STATUS", 1);
            valuesULM.put("UL_O_STATUS_DELTA", 1);
            valuesULM.put("UL_O_STATUS_LMD", now);
            valuesULM.put("UL_STATUS", 1);
            valuesULM.put("UL_STATUS_DELTA", 1);
            valuesULM.put("UL_STATUS_LMD", now);
            valuesULM.put("UL_APP_ID", 44);
            valuesULM.put("UL_APP_ID_DELTA", 1);
            valuesULM.put("UL_APP_ID_LMD", now);
            db.insert("dpfr_user_list", null, valuesULM);

            return lID;
        }

        /**
         * Reads only the top row sorted by ML_ORDER descending. Returns 0 for an empty table or on
         * any query error.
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

        private String getUsername(SQLiteDatabase db) {

            String username = null;
            Cursor mCursor = null;
            try {
                mCursor = db.query(false, "dpfr_settings", null, "SE_KEY = 'u'",
                        null, null, null, null, null);

                // Exactly one matching row is required. Zero or duplicate "u" rows leave the
                // username null.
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
         * Imports CSV rows as categories and items of a new list. A category row has a non-blank
         * first cell. An item row has a blank first cell and a non-blank second one, and goes into
         * the most recent category. Returns false on a bad row, on any exception, or if the list
         * id is null. No transaction is opened here, so rows inserted before a failure are not
         * removed by this method.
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
                int order = 1;
                int objOrder = 1;

                while (true) {
                    String[] line = reader.readNext();

                    if (line == null)
                        break;

                    // Any row whose first cell is "category", in any case and ignoring spaces, is
                    // skipped as a header, not only the first row.
                    if (line.length > 0 && line[0].toLowerCase().trim().equals("category")) {
                        continue; // this is the header row.
                    }

                    String catTitle = null;
                    String objTitle = null;
                    String qty = null;
                    String notes = null;
                    String itemAmount = null;
                    String itemUnit = null;
                    String qtyAmount = null;


                    // Only the first cell decides the row type. Cells 2 to 6 are read only for
                    // item rows and stay null when missing or blank.
                    if (line.length > 0 && !line[0].trim().equals("")) {
                        catTitle = line[0].trim();
                    } else if (line.length > 1 && !line[1].trim().equals("")) {
                        objTitle = line[1].trim();
                        if (line.length > 2 && !line[2].trim().equals("")) {
                            qty = line[2].trim();
                        }
                        if (line.length > 3 && !line[3].trim().equals("")) {
                            notes = line[3].trim();
                        }
                        if (line.length > 4 && !line[4].trim().equals("")) {
                            qtyAmount = line[4].trim();
                        }
                        if (line.length > 5 && !line[5].trim().equals("")) {
                            itemAmount = line[5].trim();
                        }
                        if (line.length > 6 && !line[6].trim().equals("")) {
                            itemUnit = line[6].trim();
                        }
                    } else {
                        // A row with both of its first two cells blank ends the whole import with
                        // false.
                        return false; // an incorrect line would invalidate the
                        // entire attempt.
                    }

                    if (catTitle != null) {// This is a category
                        cID = GeneralUtility.getUUID();
                        long now = GeneralUtility.getCurrentTime();

                        ContentValues values = new ContentValues();
                        values.put("O_TITLE", catTitle);
                        values.put("O_TITLE_DELTA", 1);
                        values.put("O_TITLE_LMD", now);
                        values.put("C_ORDER", order);
                        values.put("C_ORDER_DELTA", 1);
                        values.put("C_ORDER_LMD", now);
                        order++;
                        values.put("C_ID", cID);
                        values.put("ML_ID", lID);
                        values.put("ML_ID_DELTA", 1);
                        values.put("ML_ID_LMD", now);
                        values.put("C_MAX_DELTA", 1);
                        values.put("ML_ID_DELTA", 1);
                        values.put("ML_ID_LMD", now);
                        values.put("O_STATUS", 1);
                        values.put("O_STATUS_DELTA", 1);
                        values.put("O_STATUS_LMD", now);
                        values.put("CREATED_BY", "_exampleco"); // identifies the
                        // items added from the file.
                        db.insert("dpfr_category", null, values);

                        // Item order restarts at 1 for every category, while category order keeps
                        // counting across the whole list from 1.
                        objOrder = 1;
                    } else if (objTitle != null) {
                        String objID = GeneralUtility.getUUID();
                        long now = GeneralUtility.getCurrentTime();

                        ContentValues values = new ContentValues();
                        values.put("I_MAX_DELTA", 1);
                        // Item rows that come before any category row are stored with a null C_ID.
                        values.put("C_ID", cID);
                        values.put("C_ID_DELTA", 1);
                        values.put("C_ID_LMD", now);
                        values.put("ML_ID", lID);
                        values.put("ML_ID_DELTA", 1);
                        values.put("ML_ID_LMD", now);

                        values.put("I_ID", objID);
                        // Cell 2 (the Checked column) sets STATE to 1 only for exactly "y". "Y",
                        // "n" and blank all give 0.
                        if (qty != null && "y".equals(qty))
                            values.put("STATE", 1);
                        else
                            values.put("STATE", 0);
                        values.put("STATE_DELTA", 1);
                        values.put("STATE_LMD", now);

                        values.put("I_ORDER", objOrder);
                        values.put("I_ORDER_DELTA", 1);
                        values.put("I_ORDER_LMD", now);
                        objOrder++;
                        values.put("O_TITLE", objTitle);
                        values.put("O_TITLE_DELTA", 1);
                        values.put("O_TITLE_LMD", now);
                        values.put("CREATED_BY", "_exampleco"); // identifies the items
                        // created from the parsed file.

                        if(GeneralUtility.isValid(notes)) {
                            values.put("I_NOTES", notes);
                            values.put("I_NOTES_DELTA", 1);
                            values.put("I_NOTES_LMD", now);
                        } else {
                            values.put("I_NOTES_DELTA", 0);
                            values.put("I_NOTES_LMD", 0);
                        }

                        // I_QTY always receives the float parsed from cell 4. Only its delta and
                        // time depend on whether cell 4 held a value.
                        values.put("I_QTY", GeneralUtility.getFloatValue(qtyAmount));
                        if(GeneralUtility.isValid(qtyAmount)) {
                            values.put("I_QTY_DELTA", 1);
                            values.put("I_QTY_LMD", now);
                        } else {
                            values.put("I_QTY_DELTA", 0);
                            values.put("I_QTY_LMD", 0);
                        }

                        float measureAmount = GeneralUtility.getFloatValue(itemAmount);
                        // The unit from cell 6 is stored only when the measurement amount is
                        // valid. Otherwise both fields are marked unset.
                        if(GeneralUtility.isValid(measureAmount)) {
                            values.put("I_MSR_A", measureAmount);
                            values.put("I_MSR_A_DELTA", 1);
                            values.put("I_MSR_A_LMD", now);

                            if(GeneralUtility.isValid(itemUnit)) {
                                values.put("I_MSR_U", itemUnit);
                                values.put("I_MSR_U_DELTA", 1);
                                values.put("I_MSR_U_LMD", now);
                            } else {
                                values.put("I_MSR_U_DELTA", 0);
                                values.put("I_MSR_U_LMD", 0);
                            }
                        } else {
                            values.put("I_MSR_A_DELTA", 0);
                            values.put("I_MSR_A_LMD", 0);

                            values.put("I_MSR_U_DELTA", 0);
                            values.put("I_MSR_U_LMD", 0);
                        }

                        values.put("I_STATUS", 1);
                        values.put("I_STATUS_DELTA", 1);
                        values.put("I_STATUS_LMD", now);

                        db.insert("dpfr_list", null, values);
                    } else
                        return false;
                }
                return true;

            } catch (Exception e) {
                Log.e("uc_fileio",
                        "Error while reading the input file",
                    e);
            } finally {
                // Close failures are ignored, so they never change the returned result.
                if (reader != null)
                    try {
                        reader.close();
                    } catch (IOException e) {

                    }
            }
            return false;

        }
    }
}
