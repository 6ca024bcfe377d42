/*
 * Tests the piece info of the PC platform's lists. A tap on a row opens that piece's info in the
 * same activity, the gallery and the recipe cells move to other pieces, and back returns to the
 * list. Each test starts from openPcLists, so the sample data is imported and the blocks tab is on
 * show. tap finds the row by the name column of whichever kind the shown list holds, and texts
 * reads the visible texts the assertions compare.
 */
package com.garlero.rsorca.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.LinearLayout;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

public class InfoTest extends AppTestCase {
	private ActivityController<ActivityList> m_controller;
	private Activity m_list;

	@Before
	public void openThePcLists() throws Exception {
		m_controller = openPcLists();
		m_list = m_controller.get();
	}

	/** Taps the piece named name in the list on show, and waits out the tap's animation. */
	private void tap(String name) {
		AbsListView list = ListTest.shownList(m_list.getWindow().getDecorView());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Cursor row = (Cursor) list.getAdapter().getItem(i);
			if (name.equals(nameOf(row))) {
				// performItemClick needs the row's child view, whose index among the children is
				// the position minus the first visible position; for example, position 5 with
				// first visible 2 is child 3.
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getAdapter().getItemId(i));
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static String nameOf(Cursor row) {
		// Block, item and mob rows keep their names in different columns. The first of these
		// present in the row's cursor gives the name, and a row with none of them gives null.
		for (String column : new String[] { "blo_name", "ite_name", "mob_name" }) {
			if (row.getColumnIndex(column) >= 0) {
				return row.getString(row.getColumnIndex(column));
			}
		}
		return null;
	}

	private List<String> texts() {
		return AppHost.texts(m_list.getWindow().getDecorView());
	}

	@Test
	public void tappingABlockShowsItsInfoAndBackReturnsToTheList() throws Exception {
		tap("Stone");
		// The activity's title follows the piece on show.
		assertEquals("Stone", m_list.getTitle().toString());
		assertTrue(texts().containsAll(List.of("The most common block underground; smelting cobblestone gives it back.",
				"Mine it with a pickaxe to get cobblestone.", "Type : Natural", "Requirements : Pickaxe", "Decimal value : 1")));
		Gallery gallery = (Gallery) m_list.findViewById(R.id.ib_gallery);
		// The gallery holds the pieces shown beside stone, two in the sample data.
		assertEquals(2, gallery.getCount());

		m_list.onBackPressed();
		AppHost.idle();
		assertEquals("Blocks by type", m_list.getTitle().toString());
		// After back, the title names the list again and the grid is visible.
		assertTrue(m_list.findViewById(R.id.gridview).isShown());
		// The list stays on show when the screen comes back.
		m_controller.pause().resume();
		AppHost.idle();
		assertTrue(m_list.findViewById(R.id.gridview).isShown());
	}

	@Test
	public void choosingInTheGalleryLoadsThatBlock() throws Exception {
		tap("Stone");
		Gallery gallery = (Gallery) m_list.findViewById(R.id.ib_gallery);
		// Selecting position 1 of the gallery loads that piece, which in the sample data is
		// cobblestone.
		gallery.setSelection(1);
		AppHost.idle();
		assertEquals("Cobblestone", m_list.getTitle().toString());
		assertTrue(texts().contains("What mined stone turns into."));
	}

	@Test
	public void theRecipesThatUseABlockShowAndTheirCellsOpenPieces() throws Exception {
		tap("Cobblestone");
		// For a block, sections 1 and 2 hold the recipes that use it, crafting first and then
		// smelting, one view per recipe.
		LinearLayout crafting = (LinearLayout) m_list.findViewById(R.id.ib_linlay_section1);
		LinearLayout smelting = (LinearLayout) m_list.findViewById(R.id.ib_linlay_section2);
		// The furnace is crafted from cobblestone on the workbench; stone is smelted from it.
		assertEquals(1, crafting.getChildCount());
		// The crafting recipe's view has a ninth cell and the smelting recipe's view has a fire
		// cell, which tells the two layouts apart.
		assertTrue(crafting.getChildAt(0).findViewById(R.id.imgvw_cell_9) != null);
		assertEquals(1, smelting.getChildCount());
		assertTrue(smelting.getChildAt(0).findViewById(R.id.imgvw_cell_fire) != null);

		// Tapping a recipe's result cell opens the piece the recipe makes.
		smelting.getChildAt(0).findViewById(R.id.imgvw_result).performClick();
		AppHost.idle();
		assertEquals("Stone", m_list.getTitle().toString());

		// The recipe that makes stone: a smelting grid whose cell opens cobblestone again.
		View recipe = ((ViewGroup) m_list.findViewById(R.id.ib_linlay_section0)).getChildAt(0);
		recipe.findViewById(R.id.imgvw_cell_1).performClick();
		AppHost.idle();
		assertEquals("Cobblestone", m_list.getTitle().toString());
	}

	@Test
	public void itemsAndMobsShowTheirInfo() throws Exception {
		// Tab 1 holds the items and tab 2 the mobs.
		AppHost.selectTab(m_list, 1);
		tap("Pickaxe");
		assertEquals("Pickaxe", m_list.getTitle().toString());
		assertTrue(texts().containsAll(List.of("Mines stone and ores.", "Type : Tool", "Durability : 251")));
		View recipe = ((ViewGroup) m_list.findViewById(R.id.ii_linlay_section0)).getChildAt(0);
		assertTrue(recipe.findViewById(R.id.imgvw_cell_9) != null);
		// The pickaxe's gallery shows two items.
		assertEquals(2, ((Gallery) m_list.findViewById(R.id.ii_gallery)).getCount());

		AppHost.selectTab(m_list, 2);
		tap("Zombie");
		assertEquals("Zombie", m_list.getTitle().toString());
		assertTrue(texts().containsAll(List.of("Walks at night.", "Burns in daylight.", "Darkness", "Hard : 4")));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theGalleryFollowsAnItemOfAnotherKind() throws Exception {
		AppHost.selectTab(m_list, 1);
		// The apple has no sub-type, so its gallery lists every item; the pickaxe's lists its sub-type.
		tap("Apple");
		m_list.onBackPressed();
		AppHost.idle();
		tap("Pickaxe");
		Gallery gallery = (Gallery) m_list.findViewById(R.id.ii_gallery);
		// The gallery's visible texts give its items in order, pickaxe then sword.
		assertEquals(List.of("Pickaxe", "Sword"), AppHost.texts(gallery));
		// The picture shows whole inside the frame the gallery item background pads it with.
		View image = gallery.getSelectedView().findViewById(R.id.image);
		// The picture's inner width, its width minus both paddings, must be 32 pixels; native
		// graphics mode gives real layout sizes for this check.
		assertEquals(32, image.getWidth() - image.getPaddingLeft() - image.getPaddingRight());
	}
}
