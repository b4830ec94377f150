/*
 * Runs DBHelper's checklist operations on a Robolectric database that starts with the shipped
 * lists Help and Divorce Plan. The operations cover creating, renaming, deleting, ordering and
 * duplicating lists, categories and items, checking and counting items, copy or move followed by
 * paste, and the stored settings. Each list keeps a client delta that a write changing rows raises
 * by one and stamps onto the fields it touched. The asserts compare a field's delta with the
 * list's delta taken before and after a call. Deletes only set status 2, and a write that touches
 * no row leaves the delta as it was.
 */
package com.solsavio.divorceplannerfrgoog.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import com.solsavio.divorceplannerfrgoog.constants.Constants;
import com.solsavio.divorceplannerfrgoog.model.Category;
import com.solsavio.divorceplannerfrgoog.model.IPasteable;
import com.solsavio.divorceplannerfrgoog.model.ItemList;
import com.solsavio.divorceplannerfrgoog.model.MyList;
import com.solsavio.divorceplannerfrgoog.model.PasteableCategory;
import com.solsavio.divorceplannerfrgoog.model.PasteableItem;
import com.solsavio.divorceplannerfrgoog.model.PasteableList;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChecklistJobsTest {


	/**
	 * One shared DBHelper, dropped again in tearDown so that each test starts from the seeded
	 * lists.
	 */
	private DBHelper db;

	@Before
	public void setUp() {
		db = DBHelper.getDBHelper(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		DBHelper.cleanup();
	}

	/**
	 * Returns the list's link id, the string key that the category and count methods take, found
	 * by title.
	 */
	private String newList(String title) {
		db.createNewEmptyList(title);
		return db.getMyListsLinkId(title);
	}

	/**
	 * Row id of the list, which the list-level methods take instead of the link id.
	 */
	private long listId(String link) {
		return db.getMyList(link).getId();
	}

	/**
	 * Read before and after a write to tell whether the write counted as a change.
	 */
	private long delta(String link) {
		return db.getMyList(link).getCurrentLatestClientDelta();
	}

	private long addItem(String title, String category, String list) {
		// The arguments after the list are notes, quantity, measurement amount and unit, so nulls
		// and markers here add a bare item. The result is the item's row id.
		return db.addNewItem(title, category, list, null, Constants.NO_EXISTING_VALUE, Constants.NO_EXISTING_VALUE, null);
	}

	/** Reads O_TITLE of every row and closes the cursor. */
	static List<String> titles(Cursor cursor) {
		List<String> titles = new ArrayList<String>();
		// On an empty cursor moveToFirst fails and isAfterLast is already true, so the result is
		// an empty list.
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			titles.add(cursor.getString(cursor.getColumnIndex("O_TITLE")));
		}
		cursor.close();
		return titles;
	}

	private List<String> listTitles() {
		return titles(db.getAllListsCursorInSortedOrder());
	}

	private List<String> categoryTitles(String list) {
		return titles(db.getAllCategoriesCursorInSortedOrder(list));
	}

	private List<String> itemTitles(String category) {
		return titles(db.getAllItemsCursorInSortedOrder(category, -1));
	}

	@Test
	public void createListGoesLastWithAnOwnerShareRow() {
		String trip = newList("Trip");
		// A new list goes after the two seeded ones, so both the list row and its TEMP owner share
		// row get order 3.
		assertEquals(List.of("Help", "Divorce Plan", "Trip"), listTitles());
		assertEquals(3, db.getAllLists().size());
		assertEquals(3, db.getTotalNumberOfLists());
		// The name check ignores case, so "tRIP" matches, but it needs the whole title, so "Tri"
		// does not.
		assertTrue(db.isListNameExists("tRIP"));
		assertFalse(db.isListNameExists("Tri"));
		assertEquals("Trip", db.getListName(trip));
		MyList myList = db.getMyList(listId(trip));
		assertEquals(3, myList.getOrder());
		// A new list starts at delta 1.
		assertEquals(1, myList.getCurrentLatestClientDelta());
		assertEquals(1, db.getUserList("TEMP", trip).getOwnerStatus());
		assertEquals(3, db.getUserList("TEMP", trip).getOrder());
	}

	@Test
	public void renameListRaisesTheDeltaByOneAndStampsTheTitle() {
		String trip = newList("Trip");
		db.updateListName(listId(trip), "Holiday");
		MyList myList = db.getMyList(trip);
		assertEquals("Holiday", db.getListName(trip));
		// The rename raises the delta from 1 to 2 and writes 2 into titleDelta and maxDelta.
		assertEquals(2, myList.getCurrentLatestClientDelta());
		assertEquals(2, myList.getTitleDelta());
		assertEquals(2, myList.getMaxDelta());
	}

	@Test
	public void deleteListSoftDeletesItsCategoriesAndItems() {
		String trip = newList("Trip");
		String category = db.addNewCategory(trip, "Bags");
		long item = addItem("Passport", category, trip);
		long before = delta(trip);

		db.deleteList(listId(trip));
		assertEquals(List.of("Help", "Divorce Plan"), listTitles());
		assertEquals(2, db.getTotalNumberOfLists());
		assertFalse(db.isListNameExists("Trip"));
		// The list, its category and its item all get status 2. The item's statusDelta is before +
		// 1, so the whole cascade counts as a single step, and the live item count falls to 0.
		assertEquals(2, db.getMyList(trip).getStatus());
		assertEquals(2, db.getCategory(category).getStatus());
		assertEquals(2, db.getItem(item).getStatus());
		assertEquals(before + 1, db.getItem(item).getStatusDelta());
		assertEquals(0, db.getNumberOfItemsInList(trip));
		assertEquals(before + 1, delta(trip));

		// deleting again touches no row, so the delta stays
		db.deleteList(listId(trip));
		assertEquals(before + 1, delta(trip));

		// Deleting by title leads to the same soft delete, leaving only Help.
		db.deleteListWithListName("Divorce Plan");
		assertEquals(List.of("Help"), listTitles());
	}

	@Test
	public void reorderAndSortLists() {
		String trip = newList("Trip");
		// Trip at order 3 moves to 2 and swaps with Divorce Plan. Help, already first, gives -1
		// and stays where it is.
		assertEquals(2, db.moveUpMyList(listId(trip)));
		assertEquals(List.of("Help", "Trip", "Divorce Plan"), listTitles());
		assertEquals(2, db.getUserList("TEMP", trip).getOrder());
		assertEquals(2, delta(trip));
		assertEquals(2, db.getUserList("TEMP", trip).getOrderDelta());
		assertEquals(-1, db.moveUpMyList(listId(db.getMyListsLinkId("Help"))));

		// The map goes from list row id to new order, so giving Trip 0 puts it before Help at 1.
		assertTrue(db.updateOrderForAllMyLists(Map.of((int) listId(trip), 0)));
		assertEquals(List.of("Trip", "Help", "Divorce Plan"), listTitles());

		// Sort type 0 orders by title. Types 1 and 2 agree here because the reverse title order,
		// Trip, Help, Divorce Plan, is also the stored order.
		db.updateMyListsSortType(0);
		assertEquals(List.of("Divorce Plan", "Help", "Trip"), listTitles());
		db.updateMyListsSortType(1);
		assertEquals(List.of("Trip", "Help", "Divorce Plan"), listTitles());
		db.updateMyListsSortType(2);
		assertEquals(List.of("Trip", "Help", "Divorce Plan"), listTitles());
	}

	@Test
	public void duplicateListCopiesContentRightAfterTheOriginal() {
		String help = db.getMyListsLinkId("Help");
		assertTrue(db.duplicateList(listId(help)));
		assertTrue(db.duplicateList(listId(help)));
		// Each copy goes straight after Help and pushes the earlier copy down. The second copy's
		// name, Help Copy, is already taken, so it becomes Help Copy Copy.
		assertEquals(List.of("Help", "Help Copy Copy", "Help Copy", "Divorce Plan"), listTitles());
		String copy = db.getMyListsLinkId("Help Copy");
		assertEquals(categoryTitles(help), categoryTitles(copy));
		assertEquals(db.getTotalNumberOfItemsInList(help), db.getTotalNumberOfItemsInList(copy));
		// An unknown list id gives false.
		assertFalse(db.duplicateList(999L));
	}

	@Test
	public void categoriesAddEditMoveDeleteAndDuplicate() {
		String trip = newList("Trip");
		String bags = db.addNewCategory(trip, "Bags");
		String food = db.addNewCategory(trip, "Food");
		String kids = db.addNewCategory(trip, "Kids");
		assertEquals(3, db.getCategory(kids).getOrder());
		// Three adds take the delta from 1 to 4. Kids, the third category, gets order 3, and its
		// maxDelta is the delta of its insert.
		assertEquals(4, delta(trip));
		assertEquals(4, db.getCategory(kids).getMaxDelta());

		db.editCategory(db.getCategory(food).getId(), "Snacks");
		assertEquals("Snacks", db.getCategory(food).getTitle());
		// The edit raises the delta to 5 and stamps that value on titleDelta.
		assertEquals(5, db.getCategory(food).getTitleDelta());

		// Kids moves from order 3 to 2 past Snacks, while Bags, already first, gives -1.
		assertEquals(2, db.moveUpCategory(db.getCategory(kids).getId()));
		assertEquals(List.of("Bags", "Kids", "Snacks"), categoryTitles(trip));
		assertEquals(-1, db.moveUpCategory(db.getCategory(bags).getId()));
		db.moveDownCategory(db.getCategory(bags).getId());
		assertEquals(List.of("Kids", "Bags", "Snacks"), categoryTitles(trip));
		// Snacks is now last, so moving it down touches no row and the delta stays.
		long before = delta(trip);
		db.moveDownCategory(db.getCategory(food).getId());
		assertEquals(before, delta(trip));

		// Snacks at order 0 goes before Kids at 1 and Bags at 2.
		assertTrue(db.updateOrderForAllCategories(Map.of((int) db.getCategory(food).getId(), 0)));
		assertEquals(List.of("Snacks", "Kids", "Bags"), categoryTitles(trip));

		long passport = addItem("Passport", bags, trip);
		assertTrue(db.duplicateCategory(db.getCategory(kids).getId()));
		assertTrue(db.duplicateCategory(db.getCategory(bags).getId()));
		// Each copy lands straight after its original and takes that category's items with it, as
		// Passport in Bags Copy shows.
		assertEquals(List.of("Snacks", "Kids", "Kids Copy", "Bags", "Bags Copy"), categoryTitles(trip));
		// Takes the fifth row as Bags Copy, which relies on getAllCategoriesForSync(0, trip)
		// giving the order just asserted. Its getListLinkId is used as the category key.
		String bagsCopy = db.getAllCategoriesForSync(0, trip).get(4).getListLinkId();
		assertEquals(List.of("Passport"), itemTitles(bagsCopy));

		db.updateCategorySortType(0);
		// Type 0 orders categories by title and type 1 reverses that order.
		assertEquals(List.of("Bags", "Bags Copy", "Kids", "Kids Copy", "Snacks"), categoryTitles(trip));
		db.updateCategorySortType(1);
		assertEquals(List.of("Snacks", "Kids Copy", "Kids", "Bags Copy", "Bags"), categoryTitles(trip));

		// Deleting the category also soft-deletes Passport and brings the live count to 0.
		db.deleteCategory(db.getCategory(bags).getId(), bags);
		assertEquals(2, db.getCategory(bags).getStatus());
		assertEquals(2, db.getItem(passport).getStatus());
		assertEquals(0, db.getNumberOfItems(bags));
		assertFalse(categoryTitles(trip).contains("Bags"));
	}

	@Test
	public void addItemsAtTheAskedPositionAndEditThem() {
		String trip = newList("Trip");
		String bags = db.addNewCategory(trip, "Bags");
		db.addNewItem("Passport", bags, trip);
		long tickets = addItem("Tickets", bags, trip);
		// The third item has order 3, and its extra values are kept, while the bare Tickets holds
		// NO_EXISTING_VALUE for quantity.
		long phone = db.addNewItem("Phone", bags, trip, "charged", 2f, 1.5f, "kg");
		assertEquals(3, db.getItem(phone).getOrder());
		assertEquals(Constants.NO_EXISTING_VALUE, db.getItem(tickets).getQuantity(), 0f);
		assertEquals(2f, db.getItem(phone).getQuantity(), 0f);

		Long after = db.addNewItemAfterThis(tickets, "Charger", bags, trip, null, Constants.NO_EXISTING_VALUE, Constants.NO_EXISTING_VALUE, null);
		// After Tickets, which has order 2, Charger gets 3 and Phone moves to 4. Wallet, placed
		// before Tickets, takes order 2, giving Passport, Wallet, Tickets, Charger, Phone.
		assertEquals(3, db.getItem(after).getOrder());
		Long before = db.addNewItemBeforeThis(tickets, "Wallet", bags, trip, null, Constants.NO_EXISTING_VALUE, Constants.NO_EXISTING_VALUE, null);
		assertEquals(2, db.getItem(before).getOrder());
		assertEquals(List.of("Passport", "Wallet", "Tickets", "Charger", "Phone"), itemTitles(bags));
		// An unknown anchor id gives null, which is why the boxed Long is used.
		assertNull(db.addNewItemAfterThis(999L, "X", bags, trip, null, Constants.NO_EXISTING_VALUE, Constants.NO_EXISTING_VALUE, null));

		long deltaBefore = delta(trip);
		db.editItem(tickets, "E-tickets", "print them", 3f, 2f, "pages");
		ItemList edited = db.getItem(tickets);
		assertEquals("E-tickets", edited.getTitle());
		assertEquals("print them", edited.getNotes());
		assertEquals(3f, edited.getQuantity(), 0f);
		assertEquals("pages", edited.getMeasurementUnit());
		// One edit of several fields counts as a single step, and notesDelta and maxDelta take the
		// new delta.
		assertEquals(deltaBefore + 1, delta(trip));
		assertEquals(deltaBefore + 1, edited.getNotesDelta());
		assertEquals(deltaBefore + 1, edited.getMaxDelta());
	}

	@Test
	public void checkItemsAndCountThem() {
		String trip = newList("Trip");
		String bags = db.addNewCategory(trip, "Bags");
		String food = db.addNewCategory(trip, "Food");
		long passport = addItem("Passport", bags, trip);
		addItem("Tickets", bags, trip);
		addItem("Bread", food, trip);
		long deleted = addItem("Old", food, trip);
		// Old is soft-deleted, so every count below leaves it out.
		db.deleteItem(deleted);

		db.updateItemStatus(passport, 1);
		assertEquals(1, db.getItem(passport).getState());
		// Checking an item stamps stateDelta with the list's raised delta.
		assertEquals(delta(trip), db.getItem(passport).getStateDelta());
		// Bags has 2 live items, 1 of them unchecked. The list has 3 live items, 2 unchecked, and
		// each pair of list-wide counters agrees.
		assertEquals(2, db.getNumberOfItems(bags));
		assertEquals(1, db.getNumberOfUnCheckedItems(bags));
		assertEquals(3, db.getNumberOfItemsInList(trip));
		assertEquals(3, db.getTotalNumberOfItemsInList(trip));
		assertEquals(2, db.getNumberOfUnCheckedItemsInMyList(trip));
		assertEquals(2, db.getTotalNumberOfUnCheckedItemsInList(trip));

		db.checkAllItems(bags);
		assertEquals(0, db.getNumberOfUnCheckedItems(bags));
		long before = delta(trip);
		// Every item in Bags is already checked, so no row changes and the delta stays.
		db.checkAllItems(bags);
		assertEquals(before, delta(trip));
		db.unCheckAllItems(bags);
		assertEquals(2, db.getNumberOfUnCheckedItems(bags));

		db.checkAllItemsInList(trip);
		assertEquals(0, db.getTotalNumberOfUnCheckedItemsInList(trip));
		// The list-wide check skips the deleted item, which keeps state 0.
		assertEquals(0, db.getItem(deleted).getState());
		db.unCheckAllItemsInList(trip);
		assertEquals(3, db.getNumberOfUnCheckedItemsInMyList(trip));
	}

	@Test
	public void deleteItemsAndCheckedItems() {
		String trip = newList("Trip");
		String bags = db.addNewCategory(trip, "Bags");
		String food = db.addNewCategory(trip, "Food");
		long passport = addItem("Passport", bags, trip);
		long tickets = addItem("Tickets", bags, trip);
		long bread = addItem("Bread", food, trip);
		long milk = addItem("Milk", food, trip);

		db.deleteItem(passport);
		assertEquals(2, db.getItem(passport).getStatus());
		long before = delta(trip);
		db.deleteItem(passport);
		assertEquals(before, delta(trip));

		db.updateItemStatus(tickets, 1);
		db.updateItemStatus(bread, 1);
		// With a category, only that category's checked items go, so Bread stays. With a null
		// category the whole list is swept, and with both null every list is swept.
		db.deleteAllCheckedItems(trip, bags);
		assertEquals(2, db.getItem(tickets).getStatus());
		assertEquals(1, db.getItem(bread).getStatus());
		db.deleteAllCheckedItems(trip, null);
		assertEquals(2, db.getItem(bread).getStatus());
		assertEquals(1, db.getItem(milk).getStatus());

		String help = db.getMyListsLinkId("Help");
		db.checkAllItemsInList(help);
		db.updateItemStatus(milk, 1);
		db.deleteAllCheckedItems(null, null);
		// Help had all its items checked and is empty now, while Divorce Plan still has its
		// unchecked items.
		assertEquals(0, db.getNumberOfItemsInList(help));
		assertEquals(0, db.getNumberOfItemsInList(trip));
		assertTrue(db.getNumberOfItemsInList(db.getMyListsLinkId("Divorce Plan")) > 0);
	}

	@Test
	public void reorderShowAndDuplicateItems() {
		String trip = newList("Trip");
		String bags = db.addNewCategory(trip, "Bags");
		long cable = addItem("cable", bags, trip);
		long apple = addItem("Apple", bags, trip);
		long bag = addItem("bag", bags, trip);
		// The checked behaviour starts at 3.
		assertEquals(3, db.getCheckedBehavior());

		db.moveDownItemList(cable);
		// Moving cable down swaps it with Apple, while moving bag, the last item, changes nothing.
		assertEquals(List.of("Apple", "cable", "bag"), itemTitles(bags));
		long before = delta(trip);
		db.moveDownItemList(bag);
		assertEquals(before, delta(trip));
		assertTrue(db.updateOrderForAllItems(Map.of((int) bag, 0)));
		assertEquals(List.of("bag", "Apple", "cable"), itemTitles(bags));
		// The reorder counts as one step and is stamped on orderDelta.
		assertEquals(before + 1, db.getItem(bag).getOrderDelta());

		db.updateItemStatus(apple, 1);
		db.updateCheckedBehavior(0);
		// Behaviour 0 hides checked items, 1 puts them last, 2 puts them first and 3 mixes them in
		// by the sort. Item sort 1 reverses title order, giving cable, bag, Apple.
		assertEquals(List.of("bag", "cable"), itemTitles(bags));
		db.updateCheckedBehavior(1);
		assertEquals(List.of("bag", "cable", "Apple"), itemTitles(bags));
		db.updateCheckedBehavior(2);
		assertEquals(List.of("Apple", "bag", "cable"), itemTitles(bags));
		db.updateItemSortType(0);
		assertEquals(List.of("Apple", "bag", "cable"), itemTitles(bags));
		db.updateCheckedBehavior(1);
		assertEquals(List.of("bag", "cable", "Apple"), itemTitles(bags));
		db.updateItemSortType(1);
		db.updateCheckedBehavior(3);
		assertEquals(List.of("cable", "bag", "Apple"), itemTitles(bags));
		db.updateCheckedBehavior(0);
		// getAllItems still returns all 3 items while behaviour 0 hides the checked one from the
		// cursor.
		assertEquals(3, db.getAllItems(bags).size());

		db.updateCheckedBehavior(3);
		db.updateItemSortType(2);
		assertTrue(db.duplicateItem(bag));
		// With sort type 2, the stored order, the copy sits straight after bag.
		assertEquals(List.of("bag", "bag Copy", "Apple", "cable"), itemTitles(bags));
	}

	@Test
	public void copyOrMoveThenPaste() {
		String trip = newList("Trip");
		String home = newList("Home");
		String bags = db.addNewCategory(trip, "Bags");
		String food = db.addNewCategory(trip, "Food");
		String rooms = db.addNewCategory(home, "Rooms");
		long passport = addItem("Passport", bags, trip);
		addItem("Bread", food, trip);

		// Copying records a PasteableItem with the item's id, its title and mode 1.
		assertTrue(db.copyOrMoveItem(passport, 1));
		IPasteable pasteable = db.getPasteable();
		assertTrue(pasteable instanceof PasteableItem);
		assertEquals(passport, pasteable.getId());
		assertEquals("Passport", pasteable.getName());
		assertEquals(1, pasteable.getCopyOrMove());
		long homeDelta = delta(home);
		// Pasting a copy adds Passport to Rooms and leaves it in Bags. It also clears the
		// pasteable and raises Home's delta by one.
		assertTrue(db.pasteItemIntoCategory(passport, db.getCategory(rooms).getId(), 1));
		assertNull(db.getPasteable());
		assertEquals(List.of("Passport"), itemTitles(rooms));
		assertEquals(List.of("Passport"), itemTitles(bags));
		assertEquals(homeDelta + 1, delta(home));

		assertTrue(db.copyOrMoveCategory(db.getCategory(food).getId(), 2));
		assertTrue(db.getPasteable() instanceof PasteableCategory);
		// A moved category is placed last in Home and leaves Trip.
		assertTrue(db.pasteCategoryIntoList(db.getCategory(food).getId(), listId(home), 2));
		assertEquals(List.of("Rooms", "Food"), categoryTitles(home));
		assertEquals(List.of("Bags"), categoryTitles(trip));

		String homeFood = db.getAllCategoriesForSync(0, home).get(1).getListLinkId();
		// The source category's items follow the target's own, and the emptied source leaves Home.
		assertTrue(db.pasteCategoryIntoCategory(db.getCategory(homeFood).getId(), db.getCategory(rooms).getId(), 2));
		assertEquals(List.of("Passport", "Bread"), itemTitles(rooms));
		assertEquals(List.of("Rooms"), categoryTitles(home));

		assertTrue(db.copyOrMoveList(listId(trip), 2));
		IPasteable list = db.getPasteable();
		assertTrue(list instanceof PasteableList);
		assertEquals("Trip", list.getName());
		assertEquals(2, list.getCopyOrMove());
		// Moving a list into a list adds its categories after the target's, and the title Trip no
		// longer names a live list.
		assertTrue(db.pasteListIntoList(listId(trip), listId(home), 2));
		assertEquals(List.of("Rooms", "Bags"), categoryTitles(home));
		assertFalse(db.isListNameExists("Trip"));
		assertNull(db.getPasteable());
	}

	@Test
	public void aFailedPasteWritesNothing() {
		String trip = newList("Trip");
		String bags = db.addNewCategory(trip, "Bags");
		long passport = addItem("Passport", bags, trip);
		assertTrue(db.copyOrMoveItem(passport, 2));
		// A failed copy gives false and keeps the pasteable recorded before it.
		assertFalse(db.copyOrMoveItem(999L, 2));
		assertTrue(db.getPasteable() instanceof PasteableItem);
		long before = delta(trip);

		assertFalse(db.pasteItemIntoCategory(999L, db.getCategory(bags).getId(), 2));
		assertFalse(db.pasteCategoryIntoList(999L, listId(trip), 2));
		assertFalse(db.pasteCategoryIntoCategory(db.getCategory(bags).getId(), 999L, 2));
		assertFalse(db.pasteListIntoList(listId(trip), 999L, 2));
		// Every paste with an unknown id gives false and changes nothing: the delta, the rows and
		// the pasteable all stay as they were.
		assertEquals(before, delta(trip));
		assertEquals(List.of("Bags"), categoryTitles(trip));
		assertEquals(List.of("Passport"), itemTitles(bags));
		assertTrue(db.getPasteable() instanceof PasteableItem);
	}

	@Test
	public void settingsStartWithTheirDefaults() {
		// Fresh settings hold sort type 2 at all three levels, checked behaviour 3 and unit index
		// 13.
		assertEquals(2, db.getMyListsSortType());
		assertEquals(2, db.getCategorySortType());
		assertEquals(2, db.getItemSortType());
		assertEquals(3, db.getCheckedBehavior());
		assertEquals(13, db.getDefaultMeasurementUnitIndex());
		db.updateDefaultMeasurementUnitIndex(4);
		assertEquals(4, db.getDefaultMeasurementUnitIndex());
	}
}
