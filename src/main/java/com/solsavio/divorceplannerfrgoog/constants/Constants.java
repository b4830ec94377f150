/*
 * Gathers the shared values the app reads by name: database table and column names, keys and
 * defaults for the settings table, JSON and server keys used in sync, server status codes, Android
 * activity request and result codes, loader ids and log tags. Most synced columns come as a triple
 * of a value column plus matching _LMD and _DELTA columns. Every static final primitive or String
 * here is a compile-time constant, so javac copies its value into each class that reads it, and a
 * changed value reaches those classes only once they are recompiled. The four fields without final
 * are ordinary static state, read at run time and shared by all code in the process.
 */
package com.solsavio.divorceplannerfrgoog.constants;

/**
 * Every member is static and the class declares no methods, so callers read values as
 * Constants.NAME and never need an instance.
 */
public class Constants {

	public static final String USER = "_solsavio";
	public static final String GUEST = "_guest";
	/**
	 * Holds the same number as SETTINGS_VALUE_TIME_CHECK_INTERVAL_DEFAULT, 172800000, which equals
	 * 2 * 24 * 60 * 60 * 1000. The L suffix makes it a long literal, although the value would also
	 * fit in an int, whose limit is 2147483647.
	 */
	public static final long BETA_INCREMENT = 172800000L;
	
	public static final String SHARED_PREFERENCES = "SHARED_PREFS";

	
	/**
	 * One of the four non-final fields in the class and the only non-final String. It starts as
	 * null and any class may assign it at run time. Because it is not a constant it is read afresh
	 * on each access, so code that reads it before any assignment gets null.
	 */
	public static String DOODLY_APP = null;
	
	public static final String DB_NAME = "j_dpfr_checklist";
	public static final int DB_VERSION = 5;
	public static final int APP_ID = 44;
	
	
	
	/*********************************************************
	 * ***** List Table ******
	 *********************************************************/
	public static final String LIST_TABLE_NAME = "dpfr_list";

	/**
	 * Columns of the list table follow a triple pattern: a value column, an _LMD column and a
	 * _DELTA column, for example I_QTY, I_QTY_LMD and I_QTY_DELTA. Only the id, item id, max delta
	 * and created-by columns stand alone. A new field that follows the pattern needs all three
	 * names.
	 */
	public static final String LIST_FIELD_ID = "_id";
	/**
	 * Column strings repeat across tables. "C_ID" is both LIST_FIELD_CAT_LINK_ID and
	 * CATEGORY_FIELD_LIST_LINK_ID. "ML_ID" is the my-lists link in the list, category, my-lists
	 * and user-list tables. "_id" is the id column of all six tables declared here.
	 */
	public static final String LIST_FIELD_CAT_LINK_ID = "C_ID";
	public static final String LIST_FIELD_CAT_LINK_ID_LMD = "C_ID_LMD";
	public static final String LIST_FIELD_CAT_LINK_ID_DELTA = "C_ID_DELTA";
	public static final String LIST_FIELD_MY_LISTS_LINK_ID = "ML_ID";
	public static final String LIST_FIELD_MY_LISTS_LINK_ID_LMD = "ML_ID_LMD";
	public static final String LIST_FIELD_MY_LISTS_LINK_ID_DELTA = "ML_ID_DELTA";
	public static final String LIST_FIELD_ITEM_ID = "I_ID";
	public static final String LIST_FIELD_TITLE = "O_TITLE";
	public static final String LIST_FIELD_TITLE_LMD = "O_TITLE_LMD";
	public static final String LIST_FIELD_TITLE_DELTA = "O_TITLE_DELTA";
	public static final String LIST_FIELD_ORDER = "I_ORDER";
	public static final String LIST_FIELD_ORDER_LMD = "I_ORDER_LMD";
	public static final String LIST_FIELD_ORDER_DELTA= "I_ORDER_DELTA";
	/**
	 * The list table's status column is "I_STATUS". The category and my-lists tables both use
	 * "O_STATUS", and their titles share "O_TITLE" with this table.
	 */
	public static final String LIST_FIELD_STATUS = "I_STATUS";
	public static final String LIST_FIELD_STATUS_LMD = "I_STATUS_LMD";
	public static final String LIST_FIELD_STATUS_DELTA = "I_STATUS_DELTA";
	public static final String LIST_FIELD_STATE = "STATE";
	public static final String LIST_FIELD_STATE_LMD = "STATE_LMD";
	public static final String LIST_FIELD_STATE_DELTA = "STATE_DELTA";
	public static final String LIST_FIELD_NOTES = "I_NOTES";
	public static final String LIST_FIELD_NOTES_LMD = "I_NOTES_LMD";
	public static final String LIST_FIELD_NOTES_DELTA = "I_NOTES_DELTA";
	public static final String LIST_FIELD_QUANTITY = "I_QTY";
	public static final String LIST_FIELD_QUANTITY_LMD = "I_QTY_LMD";
	public static final String LIST_FIELD_QUANTITY_DELTA = "I_QTY_DELTA";
	public static final String LIST_FIELD_MEASUREMENT_AMOUNT = "I_MSR_A";
	public static final String LIST_FIELD_MEASUREMENT_AMOUNT_LMD = "I_MSR_A_LMD";
	public static final String LIST_FIELD_MEASUREMENT_AMOUNT_DELTA = "I_MSR_A_DELTA";
	public static final String LIST_FIELD_MEASUREMENT_UNIT = "I_MSR_U";
	public static final String LIST_FIELD_MEASUREMENT_UNIT_LMD = "I_MSR_U_LMD";
	public static final String LIST_FIELD_MEASUREMENT_UNIT_DELTA = "I_MSR_U_DELTA";
	/**
	 * Each of the four synced tables has exactly one max-delta column, each with its own prefix.
	 * These are I_MAX_DELTA here and C_MAX_DELTA, ML_MAX_DELTA and UL_MAX_DELTA below.
	 */
	public static final String LIST_FIELD_MAX_DELTA = "I_MAX_DELTA";
	public static final String LIST_FIELD_CREATED_BY = "CREATED_BY";	
	
	
	/*********************************************************
	 * ***** Category Table ******
	 *********************************************************/
	public static final String CATEGORY_TABLE_NAME = "dpfr_category";

	public static final String CATEGORY_FIELD_ID = "_id";
	public static final String CATEGORY_FIELD_LIST_LINK_ID = "C_ID";
	public static final String CATEGORY_FIELD_MY_LISTS_LINK_ID = "ML_ID";
	public static final String CATEGORY_FIELD_MY_LISTS_LINK_ID_LMD = "ML_ID_LMD";
	public static final String CATEGORY_FIELD_MY_LISTS_LINK_ID_DELTA = "ML_ID_DELTA";
	public static final String CATEGORY_FIELD_TITLE = "O_TITLE";
	public static final String CATEGORY_FIELD_TITLE_LMD = "O_TITLE_LMD";
	public static final String CATEGORY_FIELD_TITLE_DELTA = "O_TITLE_DELTA";
	public static final String CATEGORY_FIELD_ORDER = "C_ORDER";
	public static final String CATEGORY_FIELD_ORDER_LMD = "C_ORDER_LMD";
	public static final String CATEGORY_FIELD_ORDER_DELTA = "C_ORDER_DELTA";
	public static final String CATEGORY_FIELD_STATUS = "O_STATUS";
	public static final String CATEGORY_FIELD_STATUS_LMD = "O_STATUS_LMD";
	public static final String CATEGORY_FIELD_STATUS_DELTA = "O_STATUS_DELTA";
	public static final String CATEGORY_FIELD_MAX_DELTA = "C_MAX_DELTA";
	public static final String CATEGORY_FIELD_CREATED_BY = "CREATED_BY";	
	
	/*********************************************************
	 * ***** My Lists Table ******
	 *********************************************************/
	public static final String MY_LISTS_TABLE_NAME = "dpfr_my_lists";

	public static final String MY_LISTS_FIELD_ID = "_id";
	public static final String MY_LISTS_FIELD_LINK_ID = "ML_ID";
	public static final String MY_LISTS_FIELD_TITLE = "O_TITLE";
	public static final String MY_LISTS_FIELD_TITLE_LMD = "O_TITLE_LMD";
	public static final String MY_LISTS_FIELD_TITLE_DELTA = "O_TITLE_DELTA";
	public static final String MY_LISTS_FIELD_ORDER = "ML_ORDER";
	public static final String MY_LISTS_FIELD_STATUS = "O_STATUS";
	public static final String MY_LISTS_FIELD_STATUS_LMD = "O_STATUS_LMD";
	public static final String MY_LISTS_FIELD_STATUS_DELTA = "O_STATUS_DELTA";
	/**
	 * These ML_ columns carry per-list sync bookkeeping beside the list's own data. Their constant
	 * names match the JSON keys JSON_KEY_CLIENT_DELTA_SENT_TO_SERVER ("D"),
	 * JSON_KEY_CLIENT_DELTA_SYNCED_WITH_SERVER ("F") and JSON_KEY_SERVER_DELTA_AFTER_SYNC ("G")
	 * declared further down.
	 */
	public static final String MY_LISTS_FIELD_CLIENT_DELTA_SENT_TO_SERVER = "ML_CLIENT_DELTA_SENT_SERVER";
	public static final String MY_LISTS_FIELD_CLIENT_DELTA_SYNCED_WITH_SERVER = "ML_CLIENT_DELTA_SYNC_SERVER";
	public static final String MY_LISTS_FIELD_MAX_DELTA = "ML_MAX_DELTA";
	public static final String MY_LISTS_FIELD_SERVER_DELTA_ALREADY_SYNCED = "ML_SERVER_DELTA";
	public static final String MY_LISTS_FIELD_CURRENT_LATEST_CLIENT_DELTA = "ML_CURR_LATEST_CLIENT_DELTA";
	/**
	 * By name this column pairs with PERMIT_STATUS_YES (1) and PERMIT_STATUS_NO (2), declared near
	 * the server status codes.
	 */
	public static final String MY_LISTS_FIELD_PERMIT_STATUS = "ML_PERMIT";
	
	
	/*********************************************************
	 * ***** User List Table ******
	 *********************************************************/
	public static final String USER_LIST_TABLE_NAME = "dpfr_user_list";
	
	public static final String USER_LIST_FIELD_ID = "_id";
	public static final String USER_LIST_FIELD_MY_LISTS_LINK_ID = "ML_ID";
	public static final String USER_LIST_FIELD_APP_ID = "UL_APP_ID";
	public static final String USER_LIST_FIELD_APP_ID_LMD = "UL_APP_ID_LMD";
	public static final String USER_LIST_FIELD_APP_ID_DELTA = "UL_APP_ID_DELTA";
	public static final String USER_LIST_FIELD_STATUS = "UL_STATUS";
	public static final String USER_LIST_FIELD_STATUS_LMD = "UL_STATUS_LMD";
	public static final String USER_LIST_FIELD_STATUS_DELTA = "UL_STATUS_DELTA";
	/**
	 * By name this column pairs with OWNER_STATUS_IS_OWNER (1) and OWNER_STATUS_IS_NOT_OWNER (2).
	 * Like the other tracked columns it has _LMD and _DELTA companions.
	 */
	public static final String USER_LIST_FIELD_OWNER_STATUS = "UL_O_STATUS";
	public static final String USER_LIST_FIELD_OWNER_STATUS_LMD = "UL_O_STATUS_LMD";
	public static final String USER_LIST_FIELD_OWNER_STATUS_DELTA = "UL_O_STATUS_DELTA";
	public static final String USER_LIST_FIELD_ORDER = "UL_ORDER";
	public static final String USER_LIST_FIELD_ORDER_LMD = "UL_ORDER_LMD";
	public static final String USER_LIST_FIELD_ORDER_DELTA = "UL_ORDER_DELTA";
	public static final String USER_LIST_FIELD_EMAIL_ID = "UL_EMAIL_ID";
	public static final String USER_LIST_FIELD_MAX_DELTA = "UL_MAX_DELTA";
	
	
	/**********************************************************
	 * ***** Settings Table ******
	 **********************************************************/
	public static final String SETTINGS_TABLE_NAME = "dpfr_settings";

	/**
	 * The settings table is a key/value store, with each row pairing an SE_KEY string with an
	 * SE_VALUE. All twenty SETTINGS_KEY_* strings below are distinct, from "l_a" through "l_b", so
	 * a new key must avoid each of them.
	 */
	public static final String SETTINGS_FIELD_ID = "_id";
	public static final String SETTINGS_FIELD_KEY = "SE_KEY";
	public static final String SETTINGS_FIELD_VALUE = "SE_VALUE";

	// Settings Key Fields
	public static final String SETTINGS_KEY_LAST_ACCESSED = "l_a";
	
	public static final String SETTINGS_KEY_USERNAME = "u"; 
	public static final String SETTINGS_VALUE_USERNAME_DEFAULT = "TEMP"; 

	public static final String SETTINGS_KEY_PASSWORD = "p"; 
	public static final String SETTINGS_VALUE_PASSWORD_DEFAULT = "TEMPPASS"; 

	public static final String SETTINGS_KEY_PERSONAL_PASSWORD = "p_p";

	public static final String SETTINGS_KEY_CATEGORY_SORT_TYPE = "c_s";
	/**
	 * These three sort values, 0, 1 and 2, are declared next to the category sort key but belong
	 * to no single key. The item and my-lists sort keys below have no value set of their own.
	 */
	public static final int SETTINGS_VALUE_SORT_ASC = 0;
	public static final int SETTINGS_VALUE_SORT_DESC = 1;
	public static final int SETTINGS_VALUE_SORT_MANUAL = 2;
	
	public static final String SETTINGS_KEY_ITEM_SORT_TYPE = "i_s";

	/**
	 * The checked-behavior values run contiguously from 0 to 3. They are declared before the key
	 * they belong with, SETTINGS_KEY_CHECKED_BEHAVIOR_TYPE.
	 */
	public static final int SETTINGS_VALUE_CHECKED_BEHAVIOR_HIDE_CHECKED = 0;
	public static final int SETTINGS_VALUE_CHECKED_BEHAVIOR_MOVE_CHECKED_BOTTOM = 1;
	public static final int SETTINGS_VALUE_CHECKED_BEHAVIOR_MOVE_CHECKED_TOP = 2;
	public static final int SETTINGS_VALUE_CHECKED_BEHAVIOR_SHOW_ALL = 3;
	
	public static final String SETTINGS_KEY_CHECKED_BEHAVIOR_TYPE = "i_cb";

	public static final String SETTINGS_KEY_MYLISTS_SORT_TYPE = "myl_s";
	
	/**
	 * Each server endpoint has a settings key followed by its default URL, six pairs in all. The
	 * SERVER_RESPONSE_KEY_* names further down cover the same six URLs plus the time check
	 * interval.
	 */
	public static final String SETTINGS_KEY_SERVER_LOGIN_URL = "slu";
	public static final String SETTINGS_VALUE_SERVER_LOGIN_URL_DEFAULT = "https://api.service.example/Server/account/login";

	public static final String SETTINGS_KEY_SERVER_CREATE_ACCOUNT_URL = "scu";
	public static final String SETTINGS_VALUE_SERVER_CREATE_ACCOUNT_URL_DEFAULT = "https://api.service.example/Server/account/createAccount";

	public static final String SETTINGS_KEY_SERVER_FORGOT_PASSWORD_URL = "sfu";
	public static final String SETTINGS_VALUE_SERVER_FORGOT_PASSWORD_URL_DEFAULT = "https://api.service.example/Server/account/forgotPassword";

	public static final String SETTINGS_KEY_SERVER_CHANGE_PASSWORD_URL = "scp";
	public static final String SETTINGS_VALUE_SERVER_CHANGE_PASSWORD_URL_DEFAULT = "https://api.service.example/Server/account/changePassword";

	public static final String SETTINGS_KEY_SERVER_SYNC_URL = "ssu";
	public static final String SETTINGS_VALUE_SERVER_SYNC_URL_DEFAULT = "https://api.service.example/Server/sync/sync";

	public static final String SETTINGS_KEY_SERVER_TIME_CHECK_URL = "tsu";
	public static final String SETTINGS_VALUE_SERVER_TIME_CHECK_URL_DEFAULT = "http://api.service.example/Server/time/time";

	public static final String SETTINGS_KEY_LAST_TIME_CHECK = "l_ts";
	
	public static final String SETTINGS_KEY_TIME_CHECK_INTERVAL = "ts_i";
	/**
	 * The int literal 172800000 is widened to long on assignment. It fits in an int because it is
	 * below 2147483647, so no L suffix is needed.
	 */
	public static final long SETTINGS_VALUE_TIME_CHECK_INTERVAL_DEFAULT = 172800000;
	
	/**
	 * This is an int, while the interval beside it is a long. Comparing it with a long value
	 * widens the -1, so the comparison stays exact.
	 */
	public static final int SETTINGS_VALUE_LAST_TIME_CHECK_UNSUCCESSFUL = -1;
	
	public static final String SETTINGS_KEY_LAST_PICKED_MEASUREMENT_UNIT = "l_mu";
	/**
	 * The default is a digit string rather than an int, unlike the sort and checked-behavior
	 * values above, so it is compared as text unless it is parsed first.
	 */
	public static final String SETTINGS_VALUE_LAST_PICKED_MEASUREMENT_UNIT = "13";

	public static final String SETTINGS_KEY_BETA_FLAG = "beta";
	public static final String SETTINGS_VALUE_BETA_DEFAULT = "1416027600000";
	
	//export/import
	public static final String SETTINGS_KEY_EXPORT_LOCATION = "ex_p";
	public static final String SETTINGS_KEY_LAST_BACKUP = "l_b"; 
	
	/**
	 * The product is computed in int arithmetic and only then widened to long. 1000 * 60 * 60 * 24
	 * * 7 = 604800000 fits under 2147483647, but 30 days would give 2592000000 and overflow before
	 * widening. A longer interval therefore needs a long operand, such as 1000L.
	 */
	public static final long BACKUP_REMINDER_INTERVAL = 1000 * 60 * 60 * 24 * 7; // one week
	
	
	/*********************************************************
	 * ***** Copy Move Table ******
	 *********************************************************/
	public static final String COPYMOVE_TABLE_NAME = "dpfr_copmov";

	public static final String COPYMOVE_FIELD_ID = "_id";
	public static final String COPYMOVE_FIELD_COPY_MOVE = "CM_CP_MV";
	public static final String COPYMOVE_FIELD_TYPE = "CM_TY";
	public static final String COPYMOVE_FIELD_TYPE_ID = "CM_TY_ID";
	public static final String COPYMOVE_FIELD_NAME = "CM_TY_NAME";

	
	
	public static final String GOOGLE_IAP_SKU = "com.solsavio.divorceplannerfrgoog.google.unlt";
	
	/**
	 * The four purchase states 1 to 4 are distinct. GOOGLE_IAP_STATUS at the end of the class
	 * starts at GOOGLE_IAP_UNKNOWN (4), so that value is what code sees before the status is set.
	 */
	public static final int GOOGLE_IAP_PURCHASED = 1;
	public static final int GOOGLE_IAP_NOT_PURCHASED_AVAILABLE_FOR_PURCHASE = 2;
	public static final int GOOGLE_IAP_NOT_PURCHASED_NOT_AVAILABLE_FOR_PURCHASE = 3;
	public static final int GOOGLE_IAP_UNKNOWN = 4;
	

	/**
	 * A non-final field that starts at 0, which is the value of UNKNOWN declared just below.
	 * SUPPORTED is 2 and NOT_SUPPORTED is 1, so any code can store one of the three into this
	 * shared field.
	 */
	public static int DEVICE_SPEECH_RECOGNITION_SUPPORT = 0;
	
	public static final int SUPPORTED = 2;
	public static final int NOT_SUPPORTED = 1;
	public static final int UNKNOWN = 0;
	
	
	/**
	 * Checked is 1 and unchecked is 0, so a zero-initialized int reads as unchecked.
	 */
	public static final int LIST_ITEM_CHECKED = 1;
	public static final int LIST_ITEM_UNCHECKED = 0;
	
	public static final int COPY = 1;
	public static final int MOVE = 2;
	public static final int PASTE_IN_LIST = 2;
	public static final int PASTE_IN_CATEGORY = 4;
	
	public static final int DUPLICATE_LIST = 1;
	public static final int DUPLICATE_CATEGORY = 3;
	public static final int DUPLICATE_ITEM = 5;
	
	
	public static final int CATEGORY_LIST_ACTIVITY = 3;
	
	/**
	 * The five loader ids use 0 through 4, each once. A LoaderManager tells its loaders apart only
	 * by id, so a new loader under the same manager needs an id outside this range.
	 */
	public static final int CATEGORY_LIST_SCREEN_LEFT_PANE_LOADER_ID = 3;
	public static final int CATEGORY_LIST_SCREEN_RIGHT_PANE_LOADER_ID = 1;
	
	public static final int ITEM_LIST_SCREEN_LEFT_PANE_LOADER_ID = 4;
	public static final int ITEM_LIST_SCREEN_RIGHT_PANE_LOADER_ID = 2;

	public static final int MY_LISTS_SCREEN_RIGHT_PANE_LOADER_ID = 0;
	
	/**
	 * Three distinct type codes, 1 to 3, with no zero value, so a default-initialized int matches
	 * none of them.
	 */
	public static final int TYPE_LIST = 1;
	public static final int TYPE_CATEGORY = 2;
	public static final int TYPE_ITEM = 3;
	

	
	
	/**
	 * This is a key string. The values it can be paired with are IMPORT_LIST_ACTIVITY (1),
	 * MY_LISTS_ACTIVITY (2) and CATEGORY_LIST_ACTIVITY (3), which are distinct.
	 */
	public static final String CALLING_ACTIVITY = "cal_activity";
	
	public static final int IMPORT_LIST_ACTIVITY = 1;
	
	public static final int MY_LISTS_ACTIVITY = 2;
	
	/**
	 * These SELECTED_, EXISTING_ and DEFAULT_ strings are keys, not data. A value stored under one
	 * must be read back with the identical constant, so renaming a string changes which entry a
	 * reader finds.
	 */
	public static final String CATEGORY_ID = "category";
	
	public static final String SELECTED_MY_LISTS_ID = "sel_mylists_id";
	public static final String SELECTED_MY_LISTS_TITLE = "sel_mylists_title";
	public static final String SELECTED_MY_LISTS_LINK_ID = "sel_mylists_link_id";
	
	
	public static final String SELECTED_CATEGORY_ID = "sel_cat_id";
	public static final String SELECTED_CATEGORY_TITLE = "sel_cat_title";
	public static final String SELECTED_CATEGORY_DEFAULT_TITLE = "sel_cat_def_title";
	public static final String SELECTED_CATEGORY_LINK_ID = "sel_cat_link_id";
	
	public static final String SELECTED_ITEM_ID = "sel_item_id";
	public static final String SELECTED_ITEM_TITLE = "sel_item_title";
	public static final String SELECTED_ITEM_DEFAULT_TITLE = "sel_item_def_title";
	public static final String SELECTED_ITEM_CAT_LINK_ID = "sel_item_cat_link_id";
	
	public static final String SELECTED_FACTORY_LIST_NAME = "sel_factory_list_name";
	public static final String SELECTED_FACTORY_LIST_RESOURCE_ID = "sel_factory_list_resid";
	public static final String SELECTED_PERSONAL_LIST_NAME = "sel_personal_list_name";
	public static final String SELECTED_PERSONAL_LIST_PATH = "sel_personal_list_path";
	
	public static final String EXISTING_CATEGORY_ID = "exis_cat_id";
	public static final String EXISTING_CATEGORY_TITLE = "exis_cat_title";
	
	public static final String SELECTED_ADD_BEFORE_THIS_ID = "sel_add_before_item_id";
	public static final String SELECTED_ADD_AFTER_THIS_ID = "sel_add_after_item_id";
	
	/**
	 * NO_EXISTING_VALUE_INT serves int fields. NO_EXISTING_VALUE is the float -1999999.0, which a
	 * float represents exactly because it is below 2^24 = 16777216. A float assigned from this
	 * constant therefore compares equal to it with ==.
	 */
	public static final int NO_EXISTING_VALUE_INT = -1;
	public static final float NO_EXISTING_VALUE = -1.999999E06f;
	
	public static final String DEFAULT_LIST_NAME = "def_list_name";
	
	
	public static final String SHOW_ALL = "SHOW_ALL";
	
	
	/**
	 * These are the JSON punctuation marks as one-character strings, and JSON_QUOTE holds a single
	 * double quote produced by an escape.
	 */
	public static final String JSON_QUOTE = "\"";
	public static final String JSON_COMMA = ",";
	public static final String JSON_COLON = ":";
	public static final String JSON_OPEN_BRACKET = "{";
	public static final String JSON_CLOSE_BRACKET = "}";
	public static final String JSON_OPEN_SQUARE_BRACKET = "[";
	public static final String JSON_CLOSE_SQUARE_BRACKET = "]";
	
	/**
	 * The single-letter JSON keys across this block and the two below use each of A through Z
	 * exactly once. The two-letter keys AA through AW and DD are also all distinct. A new key must
	 * avoid every one of these, or two fields would share a name in the same payload.
	 */
	public static final String JSON_KEY_LIST_GUID = "C";
	public static final String JSON_KEY_LIST_GUID_LMD = "R";
	public static final String JSON_KEY_LIST_TITLE = "H";
	public static final String JSON_KEY_LIST_TITLE_LMD = "I";
	public static final String JSON_KEY_LIST_SORT_ORDER = "J";
	public static final String JSON_KEY_LIST_SORT_ORDER_LMD = "K";
	public static final String JSON_KEY_LIST_STATUS = "L";
	public static final String JSON_KEY_LIST_STATUS_LMD = "M";
	public static final String JSON_KEY_APP_ID = "AV";
	public static final String JSON_KEY_APP_ID_LMD = "AW";
	public static final String JSON_KEY_CATEGORY_GUID = "Q";
	public static final String JSON_KEY_CATEGORY_GUID_LMD = "Z";
	public static final String JSON_KEY_CATEGORY_TITLE = "S";
	public static final String JSON_KEY_CATEGORY_TITLE_LMD = "T";
	public static final String JSON_KEY_CATEGORY_SORT_ORDER = "U";
	public static final String JSON_KEY_CATEGORY_SORT_ORDER_LMD = "V";
	public static final String JSON_KEY_CATEGORY_STATUS = "W";
	public static final String JSON_KEY_CATEGORY_STATUS_LMD = "X";
	public static final String JSON_KEY_ITEM_GUID = "Y";
	public static final String JSON_KEY_ITEM_TITLE = "AA";
	public static final String JSON_KEY_ITEM_TITLE_LMD = "AB";
	public static final String JSON_KEY_ITEM_SORT_ORDER = "AC";
	public static final String JSON_KEY_ITEM_SORT_ORDER_LMD = "AD";
	public static final String JSON_KEY_ITEM_NOTES = "AE";
	public static final String JSON_KEY_ITEM_NOTES_LMD = "AF";
	public static final String JSON_KEY_ITEM_QUANTITY = "AG";
	public static final String JSON_KEY_ITEM_QUANTITY_LMD = "AH";
	public static final String JSON_KEY_ITEM_MEASUREMENT_AMOUNT = "AI";
	public static final String JSON_KEY_ITEM_MEASUREMENT_AMOUNT_LMD = "AJ";
	public static final String JSON_KEY_ITEM_MEASUREMENT_UNIT = "AK";
	public static final String JSON_KEY_ITEM_MEASUREMENT_UNIT_LMD = "AL";
	public static final String JSON_KEY_ITEM_STATUS = "AM";
	public static final String JSON_KEY_ITEM_STATUS_LMD = "AN";
	public static final String JSON_KEY_EMAIL_ID = "AO";
	public static final String JSON_KEY_OWNER_STATUS = "AP";
	public static final String JSON_KEY_OWNER_STATUS_LMD= "AQ";
	public static final String JSON_KEY_USER_LIST_STATUS = "AR";
	public static final String JSON_KEY_USER_LIST_STATUS_LMD = "AS";
	public static final String JSON_KEY_ITEM_STATE = "AT";
	public static final String JSON_KEY_ITEM_STATE_LMD = "AU";
	public static final String JSON_KEY_LIST_SYNC_STATUS = "DD";
	
	
	/**
	 * Five single-letter keys, A and D through G, carry sync bookkeeping rather than list data.
	 */
	public static final String JSON_KEY_SERVER_DELTA_AFTER_SYNC = "G";
	public static final String JSON_KEY_CLIENT_DELTA_SYNCED_WITH_SERVER = "F";
	public static final String JSON_KEY_CLIENT_SERVER_DELTA_BEFORE_SYNC = "E";
	public static final String JSON_KEY_CLIENT_DELTA_SENT_TO_SERVER = "D";
	public static final String JSON_SYNC_STATUS = "A";
	
	/**
	 * These four keys (B, N, O and P) name the collections of lists, categories, items and user
	 * lists.
	 */
	public static final String JSON_KEY_CATEGORIES = "N";
	public static final String JSON_KEY_ITEMS = "O";
	public static final String JSON_KEY_LISTS = "B";
	public static final String JSON_KEY_USER_LISTS = "P";
	
	
	/**
	 * The six sync codes are 51, 52 and 55 to 58, with success at 55 in the middle. A result has
	 * to be tested against each code by equality, not by range.
	 */
	public static final int SYNC_RESPONSE_SUCCESS = 55;
	public static final int SYNC_RESPONSE_LIST_LOCKED = 51;
	public static final int SYNC_RESPONSE_SERVER_VERSION_MISMATCH = 52;
	public static final int SYNC_RESPONSE_LIST_SYNC_FAILURE = 57;
	public static final int SYNC_RESPONSE_SERVER_VERSION_LOWER_THAN_CLIENT = 56;
	public static final int SYNC_RESPONSE_CLIENT_INTERNAL_FAILURE = 58;
	
	
	/**
	 * Unlike the one- and two-letter JSON keys above, these request parameter names are full
	 * camelCase words.
	 */
	public static final String SERVER_REQUEST_KEY_EMAIL_ADDRESS = "emailId"; 
	public static final String SERVER_REQUEST_KEY_PASSWORD = "password"; 
	public static final String SERVER_REQUEST_KEY_CURRENT_PASSWORD = "currentPassword"; 
	public static final String SERVER_REQUEST_KEY_SYNC_CONTENT = "syncContent"; 
	
	
	/**
	 * The eight response keys t, s, y, z, x, w, v and u are distinct from one another. The letter
	 * "u" also appears as SETTINGS_KEY_USERNAME, but the two belong to different key spaces.
	 */
	public static final String SERVER_RESPONSE_KEY_EQUALS = "="; 
	public static final String SERVER_RESPONSE_KEY_SEPARATOR = ","; 
	public static final String SERVER_RESPONSE_KEY_CURRENT_TIME = "t"; 
	public static final String SERVER_RESPONSE_KEY_LOGIN_URL = "s"; 
	public static final String SERVER_RESPONSE_KEY_CREATE_ACCOUNT_URL = "y"; 
	public static final String SERVER_RESPONSE_KEY_FORGOT_PASSWORD_URL = "z"; 
	public static final String SERVER_RESPONSE_KEY_CHANGE_PASSWORD_URL = "x"; 
	public static final String SERVER_RESPONSE_KEY_SYNC_URL = "w"; 
	public static final String SERVER_RESPONSE_KEY_TIME_CHECK_URL = "v"; 
	public static final String SERVER_RESPONSE_KEY_TIME_CHECK_INTERVAL = "u"; 

	public static final int EMAIL_SIZE_LIMIT = 150;
	
	public static final int PASSWORD_SIZE_MAX_LIMIT = 50;
	public static final int PASSWORD_SIZE_INITIAL_LIMIT = 5;
	
	/**
	 * Owner and permit states both use 1 for yes and 2 for no, so a zero value matches neither
	 * state.
	 */
	public static final int OWNER_STATUS_IS_OWNER = 1;
	public static final int OWNER_STATUS_IS_NOT_OWNER = 2;
	public static final int PERMIT_STATUS_YES = 1;
	public static final int PERMIT_STATUS_NO = 2;
	
	
	
	/***********************************************
	 * Server response codes
	 ***********************************************/
	public static final int CREATE_ACCOUNT_STATUS_SUCCESS = 80;
	/**
	 * Server codes are grouped by tens: 61 to 64 for changing a password, 71 to 74 for forgot
	 * password, 80 to 82 for account creation and 94 to 99 for general states. Within this block
	 * no value is used twice.
	 */
	public static final int CREATE_ACCOUNT_STATUS_EMAIL_PASSWORD_SIZE_INCORRECT = 81;
	public static final int CREATE_ACCOUNT_STATUS_EMAIL_EXISTS = 82;

	public static final int FORGOT_PASSWORD_STATUS_EMAIL_SIZE_INCORRECT = 71;
	public static final int FORGOT_PASSWORD_STATUS_EMAIL_DOES_NOT_EXIST = 72;
	public static final int FORGOT_PASSWORD_STATUS_EMAIL_UNSUCCESSFUL = 73;
	public static final int FORGOT_PASSWORD_STATUS_EMAIL_SUCCESSFUL = 74;

	public static final int CHANGE_PASSWORD_STATUS_PASSWORD_SIZE_INCORRECT = 61;
	public static final int CHANGE_PASSWORD_STATUS_EMAIL_DOES_NOT_EXIST = 62;
	public static final int CHANGE_PASSWORD_STATUS_SUCCESSFUL = 63;
	public static final int CHANGE_PASSWORD_CURRENT_PASSWORD_INCORRECT = 64;
	
	public static final int GENERAL_STATUS_APP_REQUIRES_UPGRADE = 94;
	public static final int GENERAL_STATUS_SERVER_MAINTENANCE = 95;
	public static final int GENERAL_STATUS_SERVER_ERROR = 96;
	public static final int GENERAL_STATUS_INVALID_LOGIN = 97;
	public static final int GENERAL_STATUS_VALID_LOGIN = 98;
	public static final int GENERAL_STATUS_INVALID_ACCESS = 99;
	
	
	/***********************************************
	 * Activity Request Code
	 ************************************************/
	public static final int REQUEST_FROM_CATEGORY_LIST_REARRANGE_SCREEN = 29;
	/**
	 * Every request code here is positive. Android returns a result to onActivityResult only when
	 * the request code passed to startActivityForResult is zero or greater.
	 */
	public static final int REQUEST_FROM_ITEM_LIST_REARRANGE_SCREEN = 28;
	public static final int REQUEST_FROM_ITEM_LIST_SCREEN = 25;
	public static final int REQUEST_FROM_CATEGORY_LIST_SCREEN = 290;
	public static final int REQUEST_MY_LISTS_FROM_LOGIN = 25;
	public static final int REQUEST_SPEECH_RECOGNIZER = 30;
	public static final int REQUEST_FROM_ITEM_EDIT_SCREEN = 31;
	public static final int REQUEST_ITEM_TITLE_SPEECH_RECOGNIZER = 32;
	public static final int REQUEST_ITEM_NOTES_SPEECH_RECOGNIZER = 33;
	public static final int REQUEST_MYLISTS_TITLE_SPEECH_RECOGNIZER = 34;
	public static final int REQUEST_SELECT_TEMPLATE = 35;
	public static final int REQUEST_IMPORT_LIST_TITLE_SPEECH_RECOGNIZER = 38;
	public static final int REQUEST_IMPORT_LIST_CREATE = 40;
	public static final int REQUEST_EDIT_BACKUP_LOCATION = 42;
	public static final int REQUEST_SAVE_LIST_SCREEN = 43;
	public static final int REQUEST_CATEGORY_TITLE_SPEECH_RECOGNIZER = 44;
	public static final int REQUEST_CATEGORY_EDIT_SCREEN = 45;
	public static final int REQUEST_CLOUD_LOGIN_SCREEN = 46;
	public static final int REQUEST_CLOUD_CREATE_ACCOUNT_SCREEN = 48;
	public static final int REQUEST_CLOUD_UPDATE_LOCAL_PASSWORD_SCREEN = 52;
	public static final int REQUEST_SHARE_LIST_ADD_ACCOUNT = 54;
	public static final int REQUEST_SHARE_LIST_SCREEN = 67;
	public static final int REQUEST_MY_LISTS_EDIT_SCREEN = 148;
	public static final int REQUEST_FROM_GOOGLE_IAP_SCREEN = 146;
	
	
	/***********************************************
	 * Activity Result Code
	 ************************************************/
	public static final int RESULT_SESSION_TIMEOUT = 21;
	/**
	 * Every result code here is positive. This keeps them apart from Activity.RESULT_OK (-1) and
	 * Activity.RESULT_CANCELED (0), the two values Android itself uses for results.
	 */
	public static final int RESULT_DISPLAY_MY_LISTS_SCREEN = 23;

	public static final int RESULT_DISPLAY_CATEGORY_LIST_SCREEN = 22;
	public static final int RESULT_DISPLAY_ITEM_LIST_SCREEN = 26;
	
	public static final int RESULT_REQUEST_MY_LISTS = 120;
	public static final int RESULT_SELECTED_TEMPLATE = 36;
	public static final int RESULT_DISPLAY_IMPORT_LIST_SCREEN = 37;
	public static final int RESULT_IMPORT_LIST_CREATE_SUCCESS = 39;
	public static final int RESULT_BACKUP_LOC_UPDATED = 41;

	public static final int RESULT_CLOUD_LOGIN_SUCCESSFUL_SCREEN = 47;
	public static final int RESULT_CLOUD_LOGIN_CREATE_ACCOUNT_SCREEN = 49;
	public static final int RESULT_CLOUD_CREATE_ACCOUNT_SUCCESSFUL_SCREEN = 50;
	public static final int RESULT_CLOUD_LOGIN_FORGOT_PASSWORD_SCREEN = 51;
	public static final int RESULT_CLOUD_UPDATE_LOCAL_PASSWORD_SUCCESSFUL_SCREEN = 53;
	public static final int RESULT_DISPLAY_SHARE_LIST_SCREEN = 65;
	public static final int RESULT_SHARE_LIST_ADD_ACCOUNT_SUCCESS = 66;
	public static final int RESULT_CLOUD_INITIALIZE = 68;

	public static final int RESULT_IAP_PURCHASE_SUCCESS = 147;
	
	
	/**
	 * Normal is 1 and deleted is 2, so 0 is neither state.
	 */
	public static final int STATUS_NORMAL = 1;
	public static final int STATUS_DELETED = 2;

	
	
	
	
	/**
	 * Not initialized is 1 and initialized is 2, so a default int of 0 matches neither state.
	 */
	public static final int CLOUD_SYNC_NOT_INITIALIZED = 1;
	public static final int CLOUD_SYNC_INITIALIZED = 2;
	

	public static final int UNINITIALIZED_DELTA = 0;
	/**
	 * javac folds this expression at compile time, giving 0 + 1 = 1. Changing UNINITIALIZED_DELTA
	 * shifts INITIAL_DELTA with it, and both still reach other classes only once they are
	 * recompiled.
	 */
	public static final int INITIAL_DELTA = UNINITIALIZED_DELTA + 1;
	
	/**
	 * The value 0 equals UNINITIALIZED_DELTA, but the two are separate constants and can be
	 * changed independently.
	 */
	public static final int UNINITIALIZED_LMD = 0;
		
	
	
	/********************************************************
	* AdMob parameters
	********************************************************/
	public static final String AD_TAG = "AD_TAG";
	public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	public static final String AD_TEST_DEVICE_ID_1 = "12FDE823B349793535F07CA7B9321D27";
	public static final String AD_TEST_DEVICE_ID_2 = "8BE8F5D33B7765DA1E536385D2732087";
	public static final String AD_TEST_DEVICE_ID_3 = "8BE8F5D33B7765DA1E536385D2732087";
	
	
	/********************************************************
	* In app billing params
	********************************************************/
	public static final java.lang.String DEVELOPER_LOAD = "com.solsavio." + "divorceplannerfrgoog" + ".goog";
	public static final java.lang.String MY_APP_DIDDLY_1 = "1lhiIdtMGGFnYTsB+V0QIDAQAB";
	public static final java.lang.String MY_APP_DIDDLY_2 = "5rbBDr9sl+bBgIF8OJGk0t4xK3zBPi+5ynVKm7xFZ2R107KaJF9yV9+0eQlr0h5bs2Rxgjob0V/pYAlL20kYjOhq/9Z4XLhIb2q7VOwrQTQDLapyir9uuvsvqg";
	public static final java.lang.String MY_APP_DIDDLY_3 = "bYJkQWISkI3ovydTmzZ3zNkNT0gJai7pQL584TuCSwYBFOyCYVjbZ/7BisS71edWTcNEccD1HyMHt3rCw8WICU+GllxkH5LHCLk3XlgNN7kpZYVXlZkyGa7fTP";
	public static final java.lang.String MY_APP_DIDDLY_4 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsNVKHDbNwSQPH+6DbHM1AG0Sya2DJ/xAanmO20/Q0zUQRMdh7psIe09mf5yYZJHZSnCAQPLaHJoc9g";
	
	
	
	/********************************************************
	* Logging Tag
	********************************************************/
	public static final String LOG_CATEGORY_UPDATE = "uc_cat_update";
	/**
	 * All these log tags are at most 18 characters. This keeps them within Android's 23-character
	 * tag limit, which Log.isLoggable enforces on older API levels.
	 */
	public static final String LOG_FILE_IO = "uc_fileio";
	public static final String LOG_COPY_MOVE = "uc_cop_mov";
	public static final String LOG_CATEGORY_QUERY = "uc_cat_query";
	public static final String LOG_ITEM_QUERY = "uc_item_query";
	public static final String LOG_MYLISTS_QUERY = "uc_mylists_query";
	public static final String LOG_SETTINGS_QUERY = "uc_settings_query";
	public static final String USER_LIST_QUERY = "uc_ulist_query";
	public static final String LOG_DB_ON_CREATE = "uc_oncreate"; 
	public static final String LOG_DB_ON_UPDATE = "uc_onupdate";
	public static final String LOG_UNABLE_TO_LOCATE = "uc_unable_tolocate";
	public static final String LOG_ITEM_UPDATE = "uc_item_update";
	public static final String LOG_IAP = "uc_google_iap";
	public static final String LOG_SYNC_UPDATE = "uc_syncupdate";
	
	

	/**
	 * A non-final int starting at 5. Any class can change it at run time, and every reader in the
	 * process then sees the new value.
	 */
	public static int TOTAL_LISTS_SUPPORTED_FOR_FREE_APP = 5;

	/**
	 * The initializer reads GOOGLE_IAP_UNKNOWN, which is declared earlier and is a compile-time
	 * constant, so the field holds 4 once the class is initialized. As a non-final field, any
	 * class can overwrite it, and every reader in the process sees that single value.
	 */
	public static int GOOGLE_IAP_STATUS = GOOGLE_IAP_UNKNOWN;
}
