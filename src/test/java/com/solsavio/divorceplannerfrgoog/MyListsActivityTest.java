/*
 * Starts the main list screen under Robolectric and checks that a first launch shows the two
 * shipped lists, Help above Divorce Plan. It also checks that the stored rows of each list match
 * its raw CSV resource title for title. csvTitles reads the CSV file directly and rowTitles reads
 * the rows back through DBHelper, and both reduce to one flat list of category and item names in
 * file order.
 */
package com.solsavio.divorceplannerfrgoog;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.TextView;
import com.solsavio.divorceplannerfrgoog.db.DBHelper;
import com.solsavio.divorceplannerfrgoog.model.FileRow;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyListsActivityTest {

	@After
	public void tearDown() {
		DBHelper.cleanup();
	}

	@Test
	public void startScreenListsTheImportedListsWithTheirCsvContent() throws Exception {
		MyListsActivity activity = Robolectric.buildActivity(MyListsActivity.class).setup().get();
		ListAdapter adapter = activity.getListView().getAdapter();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a new view, and the cast expects each row
			// view to be a TextView.
			shown.add(((TextView) adapter.getView(i, null, activity.getListView())).getText().toString());
		}
		assertEquals(List.of("Help", "Divorce Plan"), shown);

		DBHelper dbHelper = DBHelper.getDBHelper(activity);
		assertEquals(csvTitles(R.raw.help), rowTitles(dbHelper, "Help"));
		assertEquals(csvTitles(R.raw.divorcelist), rowTitles(dbHelper, "Divorce Plan"));
	}

	/** Category and item titles of a shipped CSV file, in file order, header left out. */
	static List<String> csvTitles(int resourceId) throws Exception {
		List<String> titles = new ArrayList<String>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				RuntimeEnvironment.getApplication().getResources().openRawResource(resourceId)))) {
			// Reads and throws away the header row.
			reader.readLine();
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				String[] cells = line.split(",");
				// split keeps leading empty strings but drops trailing ones. So "Bags,,," becomes
				// ["Bags"] and is taken from cells[0], while ",Passport" becomes ["", "Passport"]
				// and is taken from cells[1].
				titles.add(cells[0].isEmpty() ? cells[1] : cells[0]);
			}
		}
		return titles;
	}

	static List<String> rowTitles(DBHelper dbHelper, String listName) {
		List<String> titles = new ArrayList<String>();
		for (FileRow row : dbHelper.getAllCategoriesAndItems(dbHelper.getMyListsLinkId(listName))) {
			// A FileRow holds either a category or an item, so a non-null category marks a
			// category row.
			titles.add(row.getCategory() != null ? row.getCategory() : row.getItem());
		}
		return titles;
	}
}
