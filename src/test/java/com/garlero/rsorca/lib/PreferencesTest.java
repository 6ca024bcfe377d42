/*
 * Checks that a sort order chosen in the preferences screen is stored and then used by the block
 * list. The choose helper clicks the preference row whose title matches, which opens that
 * preference's list dialog, then taps one entry of that dialog. AppHost.idle runs between the
 * steps so the dialog exists before it is tapped and the new value is written before the test
 * reads the settings.
 */
package com.garlero.rsorca.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;


public class PreferencesTest extends AppTestCase {

	/** Taps the preference titled title and then the entry of its list. */
	private static void choose(ListView preferences, String title, int entry) {
		ListAdapter adapter = preferences.getAdapter();
		// The loop does not stop at the first match, so every row with that title is clicked; if
		// none matches, no new dialog opens and the tap below goes to whatever dialog was shown
		// last.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (title.equals(String.valueOf(((android.preference.Preference) adapter.getItem(i)).getTitle()))) {
				preferences.performItemClick(null, i, adapter.getItemId(i));
			}
		}
		AppHost.idle();
		// The entry index counts rows in the dialog's list from zero.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		AppHost.idle();
	}

	@Test
	public void aSortChosenThereIsTheSortTheBlockListOpensWith() throws Exception {
		AppHost.importData(m_service);
		Activity preferences = Robolectric.buildActivity(ActivityPreferences.class).setup().get();

		// Entry 2 of the "Block order" list is the one stored as "alphabetically" under
		// PrefsBlockSort, as the next line asserts.
		choose(((android.preference.PreferenceActivity) preferences).getListView(), "Block order", 2);
		assertEquals("alphabetically", settings().getString("PrefsBlockSort", ""));

		Activity list = AppHost.start(pcLists());
		assertEquals("Blocks by name", list.getTitle().toString());
		// The grid's adapter gives a Cursor already moved to row 0, so the first block name is
		// read from it by column index.
		Cursor first = (Cursor) ((GridView) list.findViewById(R.id.gridview)).getAdapter().getItem(0);
		assertEquals("Cobblestone", first.getString(first.getColumnIndex("blo_name")));
	}
}
