/*
 * Tests that turn CSV files into lists, replace shipped lists, read a list back for export and for
 * plain-text sharing, and open databases left at versions 2 to 4. csv writes rows into a file that
 * the TemporaryFolder rule deletes after each test. oldDatabase writes a file at the name DBHelper
 * opens, so the next getDBHelper call upgrades it. assertVersion5Steps holds what every upgrade
 * must leave behind: the lists in order, each with delta 1 and a TEMP owner row, the seeded sync
 * settings and a non-empty help list.
 */
package com.solsavio.divorceplannerfrgoog.db;

import static com.solsavio.divorceplannerfrgoog.db.ChecklistJobsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.solsavio.divorceplannerfrgoog.R;
import com.solsavio.divorceplannerfrgoog.constants.Constants;
import com.solsavio.divorceplannerfrgoog.model.FileRow;
import com.solsavio.divorceplannerfrgoog.model.ItemList;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {

	/**
	 * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
	 */
	private static final long WEEK = 7L * 24 * 60 * 60 * 1000;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		DBHelper.cleanup();
	}

	private DBHelper db() {
		return DBHelper.getDBHelper(context);
	}

	private String csv(String... rows) throws Exception {
		File file = folder.newFile();
		// Ends with one more newline so the last row is a complete line, and returns the path that
		// populatePersonalList takes.
		Files.writeString(file.toPath(), String.join("\n", rows) + "\n");
		return file.getPath();
	}

	private List<ItemList> items(DBHelper db, String listName) {
		// Goes category by category in display order, so index 0 is the first item of the first
		// category.
		List<ItemList> items = new ArrayList<ItemList>();
		String link = db.getMyListsLinkId(listName);
		for (String category : linkIds(db, link)) {
			items.addAll(db.getAllItems(category));
		}
		return items;
	}

	private List<String> linkIds(DBHelper db, String list) {
		List<String> links = new ArrayList<String>();
		android.database.Cursor cursor = db.getAllCategoriesCursorInSortedOrder(list);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			// C_ID is the category link id that getAllItems takes.
			links.add(cursor.getString(cursor.getColumnIndex("C_ID")));
		}
		cursor.close();
		return links;
	}

	@Test
	public void importACsvFileAsAList() throws Exception {
		DBHelper db = db();
		String path = csv("Category,Item,Checked,Notes,Quantity,Measurement amount,Measurement unit",
				"Bags,,,,,,",
				",Passport,y,in the drawer,2,1.5,kg",
				",Tickets,n,,,,",
				"CATEGORY ,Item",
				"Food",
				",Bread,Y,,abc,,g");
		// A row with a first cell starts a category, and a row with an empty first cell is an item
		// of the last category. "CATEGORY ,Item" is not taken as a category. Only lowercase y sets
		// state 1, so Bread's Y stays 0. The quantity "abc" becomes NO_EXISTING_VALUE, and a unit
		// with no amount is stored as null.
		assertTrue(db.populatePersonalList(path, "Trip"));
		String trip = db.getMyListsLinkId("Trip");
		assertEquals(List.of("Bags", "Food"), titles(db.getAllCategoriesCursorInSortedOrder(trip)));
		List<ItemList> items = items(db, "Trip");
		ItemList passport = items.get(0);
		assertEquals(1, passport.getState());
		assertEquals("in the drawer", passport.getNotes());
		assertEquals(2f, passport.getQuantity(), 0f);
		assertEquals(1.5f, passport.getMeasurementAmount(), 0f);
		assertEquals("kg", passport.getMeasurementUnit());
		assertEquals(0, items.get(1).getState());
		ItemList bread = items.get(2);
		assertEquals(0, bread.getState());
		assertEquals(Constants.NO_EXISTING_VALUE, bread.getQuantity(), 0f);
		assertEquals(Constants.NO_EXISTING_VALUE, bread.getMeasurementAmount(), 0f);
		assertNull(bread.getMeasurementUnit());

		// importing the same title again replaces the list
		assertTrue(db.populatePersonalList(csv("Bags", ",Wallet"), "Trip"));
		// The old list gets status 2, and the title now names a new list holding only Wallet.
		assertEquals(2, db.getMyList(trip).getStatus());
		assertEquals("Wallet", items(db, "Trip").get(0).getTitle());
		assertEquals(1, items(db, "Trip").size());

		// An item row whose title is empty makes the import fail.
		assertFalse(db.populatePersonalList(csv("Bags", ",Wallet", ",,y"), "Bad"));
		// A missing file gives false and creates no list.
		assertFalse(db.populatePersonalList(new File(folder.getRoot(), "missing.csv").getPath(), "Missing"));
		assertFalse(db.isListNameExists("Missing"));
		// a missing file keeps the list of the same title
		assertFalse(db.populatePersonalList(new File(folder.getRoot(), "missing.csv").getPath(), "Trip"));
		assertEquals("Wallet", items(db, "Trip").get(0).getTitle());
	}

	@Test
	public void reimportAShippedListReplacesIt() {
		DBHelper db = db();
		String old = db.getMyListsLinkId("Divorce Plan");
		int items = db.getTotalNumberOfItemsInList(old);
		// The reimport gets a new link id and soft-deletes the old list and its items. The old and
		// new item counts match and the list count stays at 2.
		assertTrue(db.populateFactoryList(R.raw.divorcelist, "Divorce Plan"));
		String fresh = db.getMyListsLinkId("Divorce Plan");
		assertFalse(old.equals(fresh));
		assertEquals(2, db.getMyList(old).getStatus());
		assertEquals(0, db.getTotalNumberOfItemsInList(old));
		assertEquals(items, db.getTotalNumberOfItemsInList(fresh));
		assertEquals(2, db.getTotalNumberOfLists());
	}

	@Test
	public void readAListForExportAndTheExportSettings() throws Exception {
		DBHelper db = db();
		db.populatePersonalList(csv("Bags", ",Passport,y,in the drawer,2,1.5,kg", ",Tickets", "Food"), "Trip");
		List<FileRow> rows = db.getAllCategoriesAndItems(db.getMyListsLinkId("Trip"));
		// Rows come back flat: a category row with a null item, then its items with a null
		// category, then the next category.
		assertEquals(4, rows.size());
		assertEquals("Bags", rows.get(0).getCategory());
		assertNull(rows.get(0).getItem());
		FileRow passport = rows.get(1);
		assertNull(passport.getCategory());
		assertEquals("Passport", passport.getItem());
		assertTrue(passport.isChecked());
		assertEquals("in the drawer", passport.getNotes());
		assertEquals(2f, passport.getQuantity(), 0f);
		assertEquals(1.5f, passport.getMeasurementAmount(), 0f);
		assertEquals("kg", passport.getMeasurementUnit());
		assertFalse(rows.get(2).isChecked());
		assertEquals("Food", rows.get(3).getCategory());

		// The export path starts at the default external storage directory.
		assertEquals(DBHelper.getDefaultExternalStorageDirectory(), db.getCurrentExportPath());
		db.updateExportPath("/backups/");
		assertEquals("/backups/", db.getCurrentExportPath());
		long now = System.currentTimeMillis();
		// Before any backup the stored time lies one WEEK ahead of now, and updateLastBackup sets
		// it to now. Both checks allow one minute either way.
		assertEquals(now + WEEK, Long.parseLong(db.getLastBackupTime()), 60000);
		db.updateLastBackup();
		assertEquals(now, Long.parseLong(db.getLastBackupTime()), 60000);
	}

	@Test
	public void shareAListAsText() throws Exception {
		DBHelper db = db();
		db.populatePersonalList(csv("Bags", ",Passport,y,in the drawer,2,1.5,kg", ",Tickets", ",Cash,,,,20", "Empty"), "Trip");
		// The share text has the title and a blank line, then each category. Items follow,
		// indented three spaces, with [x] or [ ]. A value line shows the quantity with Qty and
		// then the amount with its unit, and a line with the notes comes last. An amount with no
		// unit prints bare, as 20.0 for Cash, and a blank line separates categories.
		assertEquals("Trip\n\n"
				+ "Bags\n"
				+ "   [x] Passport\n"
				+ "       2.0 Qty    1.5 kg\n"
				+ "       in the drawer\n"
				+ "   [ ] Tickets\n"
				+ "   [ ] Cash\n"
				+ "       20.0\n"
				+ "\n"
				+ "Empty\n",
				db.getAllCategoriesAndItemsForSharing(context, db.getMyListsLinkId("Trip"), "Trip"));
	}

	/** Writes a database at an older version, with the given statements, for getDBHelper to upgrade. */
	private void oldDatabase(int version, String... statements) {
		// The file name that DBHelper is expected to open.
		File file = context.getDatabasePath("j_dpfr_checklist");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		for (String statement : statements) {
			old.execSQL(statement);
		}
		// The stored version is what getDBHelper compares, and it makes the upgrade run from this
		// version.
		old.setVersion(version);
		old.close();
	}

	/**
	 * Schemas that the version 3 and version 4 setups share.
	 */
	private static final String SETTINGS = "CREATE TABLE dpfr_settings (_id INTEGER PRIMARY KEY autoincrement, SE_KEY TEXT NOT NULL, SE_VALUE TEXT NOT NULL)";
	private static final String COPY_MOVE = "CREATE TABLE dpfr_copmov (_id INTEGER PRIMARY KEY autoincrement, CM_TY INTEGER, CM_TY_ID INTEGER, CM_TY_NAME TEXT, CM_CP_MV INTEGER)";
	private static final String CATEGORIES_V3 = "CREATE TABLE dpfr_category (_id INTEGER PRIMARY KEY autoincrement, C_ID TEXT NOT NULL, ML_ID TEXT NOT NULL, O_TITLE TEXT NOT NULL, M_TITLE TEXT, C_ORDER INTEGER, CREATED_BY TEXT NOT NULL)";
	private static final String ITEMS_V3 = "CREATE TABLE dpfr_list (_id INTEGER PRIMARY KEY autoincrement, I_ID TEXT NOT NULL, C_ID TEXT NOT NULL, ML_ID TEXT NOT NULL, O_TITLE TEXT NOT NULL, M_TITLE TEXT, I_ORDER INTEGER, STATE INTEGER, CREATED_BY TEXT NOT NULL)";

	private void assertVersion5Steps(DBHelper db, String... listTitles) {
		assertEquals(List.of(listTitles), titles(db.getAllListsCursorInSortedOrder()));
		for (String title : listTitles) {
			String link = db.getMyListsLinkId(title);
			assertEquals(1, db.getMyList(link).getCurrentLatestClientDelta());
			assertEquals(1, db.getUserList("TEMP", link).getOwnerStatus());
		}
		assertEquals(1, db.getCloudSyncStatus());
		assertEquals("TEMPPASS", db.getCloudPassword());
		assertEquals(172800000L, db.getTimeCheckInterval());
		assertTrue(db.isItTimeToCheckTime());
		assertTrue(db.getCloudServerSyncUrl().endsWith("/sync/sync"));
		assertTrue(db.getTotalNumberOfItemsInList(db.getMyListsLinkId("Help For Updated Version")) > 0);
	}

	@Test
	public void upgradeFromVersion4() {
		oldDatabase(4, SETTINGS, COPY_MOVE, CATEGORIES_V3, ITEMS_V3,
				"CREATE TABLE dpfr_my_lists (_id INTEGER PRIMARY KEY autoincrement, O_TITLE TEXT NOT NULL, ML_ID TEXT NOT NULL, ML_ORDER INTEGER)",
				"ALTER TABLE dpfr_list ADD I_NOTES TEXT",
				"ALTER TABLE dpfr_list ADD I_QTY REAL DEFAULT -1999999.0",
				"ALTER TABLE dpfr_list ADD I_MSR_A REAL DEFAULT -1999999.0",
				"ALTER TABLE dpfr_list ADD I_MSR_U TEXT",
				"INSERT INTO dpfr_my_lists (O_TITLE, ML_ID, ML_ORDER) VALUES ('Groceries', 'g1', 1)",
				"INSERT INTO dpfr_category (C_ID, ML_ID, O_TITLE, C_ORDER, CREATED_BY) VALUES ('c1', 'g1', 'Fruit', 1, '_guest')",
				"INSERT INTO dpfr_list (I_ID, C_ID, ML_ID, O_TITLE, I_ORDER, STATE, CREATED_BY, I_NOTES, I_QTY) VALUES ('i1', 'c1', 'g1', 'Apple', 1, 1, '_guest', 'red', 3)");
		DBHelper db = db();
		// The help list is added after the user's lists.
		assertVersion5Steps(db, "Groceries", "Help For Updated Version");
		// Old rows survive with status 1 and maxDelta 1, and the notes and quantity columns carry
		// over.
		ItemList apple = db.getItem("i1");
		assertEquals("Apple", apple.getTitle());
		assertEquals(1, apple.getState());
		assertEquals(1, apple.getStatus());
		assertEquals("red", apple.getNotes());
		assertEquals(3f, apple.getQuantity(), 0f);
		assertEquals(1, apple.getMaxDelta());
		assertEquals(1, db.getCategory("c1").getStatus());
	}

	@Test
	public void upgradeFromVersion3() {
		oldDatabase(3, SETTINGS, COPY_MOVE, CATEGORIES_V3, ITEMS_V3,
				"CREATE TABLE dpfr_my_lists (_id INTEGER PRIMARY KEY autoincrement, O_TITLE TEXT NOT NULL, ML_ID TEXT NOT NULL)",
				"INSERT INTO dpfr_my_lists (O_TITLE, ML_ID) VALUES ('Moving', 'm1')",
				"INSERT INTO dpfr_my_lists (O_TITLE, ML_ID) VALUES ('Groceries', 'g1')",
				"INSERT INTO dpfr_category (C_ID, ML_ID, O_TITLE, M_TITLE, C_ORDER, CREATED_BY) VALUES ('c1', 'g1', 'Fruit', 'Fresh fruit', 1, '_guest')",
				"INSERT INTO dpfr_list (I_ID, C_ID, ML_ID, O_TITLE, M_TITLE, I_ORDER, STATE, CREATED_BY) VALUES ('i1', 'c1', 'g1', 'Apple', 'Green apple', 1, 0, '_guest')");
		DBHelper db = db();
		// Without ML_ORDER the lists come out as Groceries and then Moving, not in the order they
		// were inserted.
		assertVersion5Steps(db, "Groceries", "Moving", "Help For Updated Version");
		// When M_TITLE is set, it becomes the title.
		assertEquals("Fresh fruit", db.getCategory("c1").getTitle());
		assertEquals("Green apple", db.getItem("i1").getTitle());
		assertEquals(Constants.NO_EXISTING_VALUE, db.getItem("i1").getQuantity(), 0f);
		// Settings that were never stored at this version take their defaults.
		assertEquals(2, db.getItemSortType());
		assertEquals(3, db.getCheckedBehavior());
		assertEquals(13, db.getDefaultMeasurementUnitIndex());
	}

	@Test
	public void upgradeFromVersion2() {
		oldDatabase(2,
				"CREATE TABLE dpfr_category (_id INTEGER PRIMARY KEY autoincrement, C_ID TEXT NOT NULL, O_TITLE TEXT NOT NULL, M_TITLE TEXT, C_ORDER INTEGER, STATE INTEGER, CREATED_BY TEXT NOT NULL)",
				"CREATE TABLE dpfr_list (_id INTEGER PRIMARY KEY autoincrement, I_ID TEXT NOT NULL, C_ID TEXT NOT NULL, O_TITLE TEXT NOT NULL, M_TITLE TEXT, I_ORDER INTEGER, STATE INTEGER, CREATED_BY TEXT NOT NULL)",
				"INSERT INTO dpfr_category (C_ID, O_TITLE, C_ORDER, STATE, CREATED_BY) VALUES ('0.0', 'My Move', 0, 0, '_guest')",
				"INSERT INTO dpfr_category (C_ID, O_TITLE, C_ORDER, STATE, CREATED_BY) VALUES ('c1', 'Boxes', 1, 0, '_guest')",
				"INSERT INTO dpfr_category (C_ID, O_TITLE, C_ORDER, STATE, CREATED_BY) VALUES ('c2', 'Gone', 2, 1, '_guest')",
				"INSERT INTO dpfr_list (I_ID, C_ID, O_TITLE, I_ORDER, STATE, CREATED_BY) VALUES ('i1', 'c1', 'Tape', 1, 1, '_guest')",
				"INSERT INTO dpfr_list (I_ID, C_ID, O_TITLE, I_ORDER, STATE, CREATED_BY) VALUES ('i2', 'c1', 'Old', 2, 2, '_guest')");
		DBHelper db = db();
		// The category keyed '0.0' becomes the list My Move and no longer exists as a category.
		assertVersion5Steps(db, "My Move", "Help For Updated Version");
		String move = db.getMyListsLinkId("My Move");
		// Only Boxes remains, because Gone, with state 1, is dropped. Old, with state 2, is
		// dropped too, while Tape stays and is linked to the new list.
		assertEquals(List.of("Boxes"), titles(db.getAllCategoriesCursorInSortedOrder(move)));
		assertEquals(List.of("Tape"), titles(db.getAllItemsCursorInSortedOrder("c1", 3)));
		assertEquals(move, db.getItem("i1").getMyListsLinkId());
		assertNull(db.getItem("i2"));
		assertNull(db.getCategory("0.0"));
		// The export path is seeded with the default.
		assertEquals(DBHelper.getDefaultExternalStorageDirectory(), db.getCurrentExportPath());
	}
}
