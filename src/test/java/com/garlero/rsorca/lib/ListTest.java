/*
 * Tests the piece lists of the PC platform: what each tab lists and in what order, the colour
 * badges in the row pictures, sorting through the menu dialog, what survives a pause or a
 * recreation, the up button and the landscape layout. Native graphics mode gives bitmaps real
 * pixels, so badgeColour and the drawn grid can be read pixel by pixel. shownList is shared with
 * InfoTest to find whichever list or grid is visible.
 */
package com.garlero.rsorca.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListTest extends AppTestCase {
	private ActivityController<ActivityList> m_controller;
	private Activity m_list;

	@Before
	public void openThePcLists() throws Exception {
		m_controller = openPcLists();
		m_list = m_controller.get();
	}

	private void rotate() {
		// recreate destroys the activity and builds a new one from its saved state, as a rotation
		// does, so m_list must be read again.
		m_controller.recreate();
		m_list = m_controller.get();
		AppHost.idle();
	}

	/** The list or grid on show. */
	static AbsListView shownList(View view) {
		// The search is depth first and returns the first visible list. A hidden list is not
		// returned, but its children are still searched.
		if (view instanceof AbsListView && view.isShown()) {
			return (AbsListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				AbsListView found = shownList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		// Returns null when no list or grid is visible.
		return null;
	}

	private List<String> names(String column) {
		AbsListView list = shownList(m_list.getWindow().getDecorView());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Cursor row = (Cursor) list.getAdapter().getItem(i);
			// Each adapter item is a cursor on its row; column names the name column: blo_name,
			// ite_name or mob_name.
			names.add(row.getString(row.getColumnIndex(column)));
		}
		return names;
	}

	/** The colour at (x, y) of the picture of the row at position, where its badge lies. */
	private int badgeColour(int position, int x, int y) {
		AbsListView list = shownList(m_list.getWindow().getDecorView());
		// position is used as a child index, so it matches the adapter position only while the
		// list is scrolled to the top.
		ImageView image = (ImageView) list.getChildAt(position).findViewById(R.id.image);
		// The picture is read through its BitmapDrawable to get at its pixels.
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		return bitmap.getPixel(x, y);
	}

	@Test
	public void theTabsShowThePlatformsPiecesWithTypeBadges() throws Exception {
		assertEquals("Blocks by type", m_list.getTitle().toString());
		assertEquals(List.of("Stone", "Grass", "Dirt", "Wood", "Sand", "Cobblestone", "Planks", "Glass", "Crafting table",
				"Furnace", "Iron ore"), names("blo_name"));
		// Colours are ARGB ints, where the leading 0xFF means fully opaque.
		assertEquals(0xFF4CAF50, badgeColour(0, 6, 6));
		// The block grid is edged with its left and its right side picture.
		View grid = m_list.findViewById(R.id.gridview);
		Bitmap edges = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
		grid.draw(new Canvas(edges));
		// Points one pixel in from the bottom corners, at x 1 and at width minus 2, fall on the
		// grid's left and right edge pictures.
		assertEquals(0xFF5D4037, edges.getPixel(1, grid.getHeight() - 2));
		assertEquals(0xFF8D6E63, edges.getPixel(grid.getWidth() - 2, grid.getHeight() - 2));

		AppHost.selectTab(m_list, 1);
		assertEquals("Items by type", m_list.getTitle().toString());
		assertEquals(List.of("Stick", "Coal", "Iron ingot", "Apple", "Bread", "Pickaxe", "Sword"), names("ite_name"));
		// Row 3 of the items is Apple.
		assertEquals(0xFFFF9800, badgeColour(3, 6, 6));

		AppHost.selectTab(m_list, 2);
		assertEquals("Mobs by type", m_list.getTitle().toString());
		assertEquals(List.of("Pig", "Cow", "Wolf", "Zombie"), names("mob_name"));
		// Row 3 of the mobs is Zombie.
		assertEquals(0xFFD50000, badgeColour(3, 6, 6));
	}

	@Test
	public void theSortDialogResortsAndTheTitleSaysWhich() throws Exception {
		shadowOf(m_list).clickMenuItem(R.id.lstfrg_option_item_sort);
		AppHost.idle();
		// Item 1 of the sort dialog sorts by number, and the title then says so.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppHost.idle();
		assertEquals("Blocks by number", m_list.getTitle().toString());
		assertEquals("Stone", names("blo_name").get(0));
		// Sorted by number, Crafting table sits at index 9; in the type order it was at index 8.
		assertEquals("Crafting table", names("blo_name").get(9));
		// In this order the badge is read at pixel (0, 0).
		assertEquals(0xFFFFF59D, badgeColour(0, 0, 0));
	}

	@Test
	public void theChosenTabComesBackWithItsList() throws Exception {
		AppHost.selectTab(m_list, 1);
		// Pausing and resuming must keep the items tab and its list.
		m_controller.pause().resume();
		AppHost.idle();
		assertEquals("Stick", names("ite_name").get(0));

		rotate();
		// After a recreation, tab 1 is still selected and its list is loaded again.
		assertEquals(1, ((SherlockFragmentActivity) m_list).getSupportActionBar().getSelectedNavigationIndex());
		assertEquals("Stick", names("ite_name").get(0));
	}

	@Test
	public void theSortDialogStillSortsAfterARotation() throws Exception {
		shadowOf(m_list).clickMenuItem(R.id.lstfrg_option_item_sort);
		AppHost.idle();
		// The dialog opened before the recreation stays the latest one, and choosing in it must
		// change the new activity's title.
		rotate();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppHost.idle();
		assertEquals("Blocks by number", m_list.getTitle().toString());
	}

	@Test
	public void upGoesToTheMainScreen() throws Exception {
		// The home menu item is the action bar's up button.
		shadowOf(m_list).clickMenuItem(android.R.id.home);

		Intent up = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityMainScreen.class.getName(), up.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP returns to the main screen already under the lists instead of
		// stacking a new one.
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	@Config(qualifiers = "land")
	public void inLandscapeTheListAndTheInfoShowSideBySide() throws Exception {
		// The land qualifier selects the landscape layout, in which linlyt_dualmode holds the list
		// and the first block's info side by side.
		assertTrue(m_list.findViewById(R.id.linlyt_dualmode).isShown());
		List<String> texts = AppHost.texts(m_list.findViewById(R.id.linlyt_dualmode));
		assertTrue(texts.containsAll(List.of("Stone", "Grass", "Type : Natural", "The most common block underground; smelting cobblestone gives it back.")));
	}
}
