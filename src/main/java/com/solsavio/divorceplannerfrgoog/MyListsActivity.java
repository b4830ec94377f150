/*
 * Fills the start screen with one single-line row per list, bound to the title column of a cursor
 * from the shared DBHelper, and lets go of that cursor and the helper when the screen is
 * destroyed.
 */
package com.solsavio.divorceplannerfrgoog;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;
import com.solsavio.divorceplannerfrgoog.db.DBHelper;

/**
 * The start screen: the titles of all lists, in the stored sort order.
 */
public class MyListsActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1,
				DBHelper.getDBHelper(this).getAllListsCursorInSortedOrder(),
				new String[] { "O_TITLE" }, new int[] { android.R.id.text1 }, 0));
	}

	@Override
	protected void onDestroy() {
		((SimpleCursorAdapter) getListAdapter()).changeCursor(null);
		// Runs after changeCursor(null), so the adapter no longer holds the cursor when cleanup
		// runs.
		DBHelper.cleanup();
		super.onDestroy();
	}
}
