/*
 * Tests DBHelper's list sharing, sync request building, applying server answers, cloud settings,
 * password lock, purchase record and beta expiry, all on a Robolectric application context. Every
 * test takes the helper from getDBHelper in setUp and releases it with cleanup in tearDown.
 * Helpers create a list and return its link id, write a setting through a second SQLite
 * connection, send server answers written with single quotes, and pick one list out of the sync
 * payload. Besides the database, the tests read the static Constants.GOOGLE_IAP_STATUS.
 */
package com.solsavio.divorceplannerfrgoog.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.solsavio.divorceplannerfrgoog.constants.Constants;
import com.solsavio.divorceplannerfrgoog.model.MyList;
import com.solsavio.divorceplannerfrgoog.model.UserList;
import com.solsavio.divorceplannerfrgoog.utility.GeneralUtility;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncAccountTest {

	/**
	 * The same context gives DBHelper its context and gives setSetting the database file path.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private DBHelper db;

	@Before
	public void setUp() {
		db = DBHelper.getDBHelper(context);
	}

	@After
	public void tearDown() {
		DBHelper.cleanup();
	}

	/**
	 * The link id is looked up again by title, so each call within a test uses a different title.
	 */
	private String newList(String title) {
		db.createNewEmptyList(title);
		return db.getMyListsLinkId(title);
	}

	/** Sets a setting through a second connection, as no DBHelper call can set it to this value. */
	private void setSetting(String key, Object value) {
		// Flags 0 is SQLiteDatabase.OPEN_READWRITE; the UPDATE writes dpfr_settings directly,
		// bypassing DBHelper, and the connection is closed right after.
		SQLiteDatabase other = SQLiteDatabase.openDatabase(context.getDatabasePath("j_dpfr_checklist").getPath(), null, 0);
		other.execSQL("UPDATE dpfr_settings SET SE_VALUE = ? WHERE SE_KEY = ?", new Object[] { value, key });
		other.close();
	}

	/** Single quotes stand for double quotes, to keep the server answers readable. */
	private int apply(String json) {
		// Because every single quote is swapped, values in these answers cannot contain an
		// apostrophe.
		return db.applyCloudSyncChanges(json.replace('\'', '"'));
	}

	private JSONObject syncedList(String link) throws Exception {
		JSONArray lists = new JSONObject(db.getSyncableContent()).getJSONArray(Constants.JSON_KEY_LISTS);
		for (int i = 0; i < lists.length(); i++) {
			if (link.equals(lists.getJSONObject(i).getString(Constants.JSON_KEY_LIST_GUID))) {
				return lists.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void shareAListWithAnAccount() {
		String trip = newList("Trip");
		assertTrue(db.amIListOwner(trip));
		assertFalse(db.isListShared(trip));
		db.addNewUserList("bob@example.com", trip);
		UserList bob = db.getUserList("bob@example.com", trip);
		// A new share row gets owner status 2, status 1 and max delta 2.
		assertEquals(2, bob.getOwnerStatus());
		assertEquals(1, bob.getStatus());
		assertEquals(2, bob.getMaxDelta());
		assertTrue(db.isListShared(trip));

		// Deleting a share keeps the row with status 2, which isListShared ignores; adding it
		// again sets the same row back to status 1.
		db.deleteUserShare("bob@example.com", trip);
		assertEquals(2, db.getUserList("bob@example.com", trip).getStatus());
		assertFalse(db.isListShared(trip));
		db.addNewUserList("bob@example.com", trip);
		assertEquals(1, db.getUserList("bob@example.com", trip).getStatus());
		assertTrue(db.isListShared(trip));

		// Removing my own share hides the list, so its title is free and getAllLists reports the
		// two remaining lists.
		db.deleteMyUserShare(db.getUsername(), trip);
		assertFalse(db.isListNameExists("Trip"));
		assertEquals(2, db.getAllLists().size());
		// The first purge reports 3 and removes the list and its share rows; a second purge
		// reports 0.
		assertEquals(3, db.purgeNotSharedLists());
		assertNull(db.getMyList(trip));
		assertNull(db.getUserList("bob@example.com", trip));
		assertEquals(0, db.purgeNotSharedLists());
	}

	@Test
	public void buildTheSyncRequestFromChangesSinceTheLastSync() throws Exception {
		String trip = newList("Trip");
		String bags = db.addNewCategory(trip, "Bags");
		long passport = db.addNewItem("Passport", bags, trip, null, 2f, Constants.NO_EXISTING_VALUE, null);
		// After creating the list, a category and an item, the first request carries everything:
		// title, status, category, item quantity 2f as "2.0" and the TEMP share, with sent delta 3
		// and synced delta still 0.
		JSONObject first = syncedList(trip);
		assertEquals("Trip", first.getString(Constants.JSON_KEY_LIST_TITLE));
		assertEquals("1", first.getString(Constants.JSON_KEY_LIST_STATUS));
		assertEquals("0", first.getString(Constants.JSON_KEY_CLIENT_SERVER_DELTA_BEFORE_SYNC));
		assertEquals("3", first.getString(Constants.JSON_KEY_CLIENT_DELTA_SENT_TO_SERVER));
		assertEquals("Bags", first.getJSONArray(Constants.JSON_KEY_CATEGORIES).getJSONObject(0).getString(Constants.JSON_KEY_CATEGORY_TITLE));
		assertEquals("2.0", first.getJSONArray(Constants.JSON_KEY_ITEMS).getJSONObject(0).getString(Constants.JSON_KEY_ITEM_QUANTITY));
		assertEquals("TEMP", first.getJSONArray(Constants.JSON_KEY_USER_LISTS).getJSONObject(0).getString(Constants.JSON_KEY_EMAIL_ID));
		assertEquals(3, db.getMyList(trip).getClientDeltaSentToServer());
		assertEquals(0, db.getMyList(trip).getClientDeltaSyncedWithServer());

		// Once delta 3 is marked synced, only the item's state change at delta 4 is sent: no
		// title, categories or shares, and the item carries just its GUID and state.
		db.updateClientDeltaSyncedWithServer(trip, 3);
		db.updateItemStatus(passport, 1);
		JSONObject second = syncedList(trip);
		assertEquals("4", second.getString(Constants.JSON_KEY_CLIENT_DELTA_SENT_TO_SERVER));
		assertFalse(second.has(Constants.JSON_KEY_LIST_TITLE));
		assertFalse(second.has(Constants.JSON_KEY_CATEGORIES));
		assertFalse(second.has(Constants.JSON_KEY_USER_LISTS));
		JSONObject item = second.getJSONArray(Constants.JSON_KEY_ITEMS).getJSONObject(0);
		assertEquals(db.getItem(passport).getItemId(), item.getString(Constants.JSON_KEY_ITEM_GUID));
		assertEquals("1", item.getString(Constants.JSON_KEY_ITEM_STATE));
		assertFalse(item.has(Constants.JSON_KEY_ITEM_TITLE));
		assertFalse(item.has(Constants.JSON_KEY_ITEM_QUANTITY));

		// a list whose synced delta is behind but has no stamped rows is marked synced
		db.updateClientDeltaSyncedWithServer(trip, 4);
		// Raising the latest delta to 5 with no rows stamped 5 leaves a two-key payload, moves the
		// synced delta to 5 and keeps the sent delta at 4.
		db.updateCurrentLatestClientDeltaWithoutTransaction(trip, 5);
		JSONObject nothing = syncedList(trip);
		assertEquals(2, nothing.length());
		assertEquals(5, db.getMyList(trip).getClientDeltaSyncedWithServer());
		assertEquals(4, db.getMyList(trip).getClientDeltaSentToServer());
	}

	/**
	 * One list L1 holding category C1, item I1 and two user entries, TEMP and ann, with every
	 * field stamped 100.
	 */
	private static final String NEW_LIST = "{'A':'55','B':[{'C':'L1','DD':'55','G':'9','H':'Shared','I':'100','L':'1','M':'100',"
			+ "'N':[{'Q':'C1','R':'100','S':'Cat','T':'100','U':'1','V':'100','W':'1','X':'100'}],"
			+ "'O':[{'Y':'I1','Q':'C1','Z':'100','R':'100','AA':'Item','AB':'100','AC':'1','AD':'100','AE':'note','AF':'100',"
			+ "'AG':'2.5','AH':'100','AM':'1','AN':'100','AT':'1','AU':'100'}],"
			+ "'P':[{'AO':'TEMP','J':'4','K':'100','AP':'2','AQ':'100','AR':'1','AS':'100','AV':'44','AW':'100'},"
			+ "{'AO':'ann@example.com','J':'1','K':'100','AP':'1','AQ':'100','AR':'1','AS':'100'}]}]}";

	@Test
	public void applyTheServersAnswer() {
		// With 'A' at 52 and the list's 'DD' at 55, apply returns 52 and L1 is not stored.
		assertEquals(52, apply(NEW_LIST.replace("'A':'55'", "'A':'52'")));
		assertNull(db.getMyList("L1"));

		// With both at 55, L1 is stored with its title, server delta 9 and order 4 from the TEMP
		// entry.
		assertEquals(55, apply(NEW_LIST));
		MyList shared = db.getMyList("L1");
		assertEquals("Shared", shared.getTitle());
		assertEquals(9, shared.getServerDeltaAlreadySyncedWithClient());
		assertEquals(4, shared.getOrder());
		assertTrue(db.isListNameExists("Shared"));
		assertEquals("Cat", db.getCategory("C1").getTitle());
		assertEquals("note", db.getItem("I1").getNotes());
		assertEquals(2.5f, db.getItem("I1").getQuantity(), 0f);
		assertEquals(1, db.getItem("I1").getState());
		assertFalse(db.amIListOwner("L1"));
		assertTrue(db.isListShared("L1"));

		// newer LMDs replace, older ones are ignored
		assertEquals(55, apply("{'A':'55','B':[{'C':'L1','DD':'55','F':'7','H':'Renamed','I':'200',"
				+ "'N':[{'Q':'C1','S':'Old','T':'50'}],'O':[{'Y':'I1','AA':'New item','AB':'300','AE':'old','AF':'99'}]}]}"));
		// The title stamped 200 replaces the one at 100; the category at 50 and the notes at 99
		// are older and ignored, while the item title at 300 wins, and list and item deltas take
		// the value 7.
		assertEquals("Renamed", db.getListName("L1"));
		assertEquals(7, db.getMyList("L1").getTitleDelta());
		assertEquals(7, db.getMyList("L1").getClientDeltaSyncedWithServer());
		assertEquals("Cat", db.getCategory("C1").getTitle());
		assertEquals("New item", db.getItem("I1").getTitle());
		assertEquals("note", db.getItem("I1").getNotes());
		assertEquals(7, db.getItem("I1").getMaxDelta());

		// my entry with a status other than 1 or 2, new or updated, is stored
		apply("{'A':'55','B':[{'C':'L2','DD':'55','H':'Other','I':'100','P':[{'AO':'TEMP','AR':'3','AS':'100'}]}]}");
		// Status 3 is stored both on insert (L2) and on update (L1, stamped 250).
		assertEquals(3, db.getUserList("TEMP", "L2").getStatus());
		apply("{'A':'55','B':[{'C':'L1','DD':'55','P':[{'AO':'TEMP','AR':'3','AS':'250'}]}]}");
		assertEquals(3, db.getUserList("TEMP", "L1").getStatus());

		// my share removed: the list is purged
		assertEquals(55, apply("{'A':'55','B':[{'C':'L1','DD':'55','P':[{'AO':'TEMP','AR':'2','AS':'300'}]}]}"));
		// Purging the list removes its items too.
		assertNull(db.getMyList("L1"));
		assertNull(db.getItem("I1"));
	}

	@Test
	public void listStatusesFoldIntoTheResult() {
		// Both lists exist before any test code runs, so their link ids are read by title.
		String help = db.getMyListsLinkId("Help");
		String plan = db.getMyListsLinkId("Divorce Plan");
		String lists = "{'A':'55','B':[{'C':'" + help + "','DD':'%s'},{'C':'" + plan + "','DD':'%s'}]}";
		// The result depends on both list values, not only on 'A': 51 with 55 gives 51, 51 with 52
		// gives 52 in either order, 51 with 53 gives 51, 52 with 58 gives 58.
		assertEquals(51, apply(String.format(lists, "51", "55")));
		assertEquals(52, apply(String.format(lists, "51", "52")));
		assertEquals(52, apply(String.format(lists, "52", "51")));
		assertEquals(51, apply(String.format(lists, "51", "53")));
		assertEquals(58, apply(String.format(lists, "52", "58")));

		// a malformed number rolls back that list only
		String later = "'I':'" + (System.currentTimeMillis() + 1000) + "'";
		// The category stamp 'x' cannot be parsed, so Help's changes are rolled back (no C9, title
		// kept) while Plan is renamed, and the result is 57.
		assertEquals(57, apply("{'A':'55','B':[{'C':'" + help + "','DD':'55','H':'Bad'," + later + ",'N':[{'Q':'C9','S':'c','T':'x'}]},"
				+ "{'C':'" + plan + "','DD':'55','H':'Plan'," + later + "}]}"));
		assertNull(db.getCategory("C9"));
		assertEquals("Help", db.getListName(help));
		assertEquals("Plan", db.getListName(plan));
	}

	@Test
	public void cloudAccountAndServerSettings() {
		// Before an account exists the status is 1 with the TEMP placeholder; after setting one it
		// is 2 and Help is still owned under the new name.
		assertEquals(1, db.getCloudSyncStatus());
		assertEquals("TEMP", db.getUsername());
		assertEquals("TEMPPASS", db.getCloudPassword());
		db.updateUsernamePassword("me@example.com", "secret");
		assertEquals(2, db.getCloudSyncStatus());
		assertEquals("me@example.com", db.getUsername());
		assertEquals("secret", db.getCloudPassword());
		assertTrue(db.amIListOwner(db.getMyListsLinkId("Help")));
		db.updateCloudPassword("other");
		assertEquals("other", db.getCloudPassword());

		db.updateCloudSettings("1000", "t", "s", "c", "a", "f", "l");
		// Blank, empty or null values leave the earlier settings in place; the interval "1000" is
		// read as 1000.
		db.updateCloudSettings(" ", null, "", null, null, null, null);
		assertEquals("l", db.getCloudServerLoginUrl());
		assertEquals("a", db.getCloudServerCreateAccountUrl());
		assertEquals("f", db.getCloudServerForgotPasswordUrl());
		assertEquals("c", db.getCloudServerChangePasswordUrl());
		assertEquals("s", db.getCloudServerSyncUrl());
		assertEquals("t", db.getCloudServerTimeCheckUrl());
		assertEquals(1000, db.getTimeCheckInterval());

		// -1 means no check yet, so a check is due; a check 2000 ms ago is older than the 1000
		// interval, so one is due again.
		assertEquals(-1, db.getLastTimeCheck());
		assertTrue(db.isItTimeToCheckTime());
		long now = System.currentTimeMillis();
		db.updateLastTimeCheck(now);
		assertEquals(now, db.getLastTimeCheck());
		assertFalse(db.isItTimeToCheckTime());
		db.updateLastTimeCheck(now - 2000);
		assertTrue(db.isItTimeToCheckTime());
	}

	@Test
	public void passwordLock() {
		assertFalse(db.isPasswordSet());
		// With no password set, any text is accepted.
		assertTrue(db.authorizeUser("anything"));
		assertTrue(db.isAccessGranted());

		// The stored value is the MD5 hex of "secret", and authorizeUser compares against the hash
		// of its argument.
		db.insertPersonalPassword(GeneralUtility.md5("secret"));
		assertTrue(db.isPasswordSet());
		assertEquals("5eb65d433a752f20d1da4eb86c784c8a", db.getPersonalPassword());
		assertFalse(db.authorizeUser("wrong"));
		assertTrue(db.authorizeUser("secret"));
		assertEquals(System.currentTimeMillis(), db.getLastAccessed(), 60000);
		assertTrue(db.isAccessGranted());

		// Last access 300000 ms ago is too old for access to be granted; updateLastAccessed
		// restores it.
		setSetting("l_a", System.currentTimeMillis() - 300000);
		assertFalse(db.isAccessGranted());
		db.updateLastAccessed();
		assertTrue(db.isAccessGranted());

		db.updatePersonalPassword(GeneralUtility.md5("new"));
		assertFalse(db.authorizeUser("secret"));
		assertTrue(db.authorizeUser("new"));
		db.clearPersonalPassword();
		assertFalse(db.isPasswordSet());
		// Clearing the password resets last access to -1 and any text is accepted again.
		assertEquals(-1, db.getLastAccessed());
		assertTrue(db.authorizeUser("secret"));
	}

	@Test
	public void purchaseRecord() {
		// The static field holds whatever the latest populate call wrote: 3 with no record, 1 with
		// one.
		db.populateGoogleIAPPurchaseStatus();
		assertEquals(3, Constants.GOOGLE_IAP_STATUS);
		db.insertGoogleIAPPurchaseRecord("{\"orderId\":\"test\"}");
		db.populateGoogleIAPPurchaseStatus();
		assertEquals(1, Constants.GOOGLE_IAP_STATUS);
		db.clearGoogleIAPPurchaseRecord();
		db.populateGoogleIAPPurchaseStatus();
		assertEquals(3, Constants.GOOGLE_IAP_STATUS);
	}

	@Test
	public void betaExpiry() {
		// The stored value is below the current time, so the first check reports expired and also
		// moves the value to now plus 172800000 ms, after which it is not expired.
		assertEquals("1416027600000", db.getBetaValue());
		assertTrue(db.isAppBetaExpired());
		assertEquals(System.currentTimeMillis() + 172800000L, Long.parseLong(db.getBetaValue()), 60000);
		assertFalse(db.isAppBetaExpired());
		db.updateBetaValue(System.currentTimeMillis() - 1);
		assertTrue(db.isAppBetaExpired());
	}
}
