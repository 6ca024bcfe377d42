/*
 * Drives the recipe hunter screen through its own views and menu. Tapping a piece's picture raises
 * its quantity and a long click lowers it, and the show-results menu lists one grid per recipe
 * that the counted pieces can make. Every helper acts on m_hunter, so open() or startNext must set
 * it first. Each action is followed by AppHost.idle so the views have caught up before the next
 * lookup. Before each test the data is imported and the paid flag is set.
 */
package com.garlero.rsorca.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.garlero.rsorca.lib.db.Block;
import com.garlero.rsorca.lib.db.adapter.InventoryPiece;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RecipeHunterTest extends AppTestCase {
	/**
	 * Set by open() or, in the first test, by AppHost.startNext; every helper below reads it.
	 */
	private ActivityRecipeHunter m_hunter;

	@Before
	public void importData() throws Exception {
		// IS_PAID is static, so the value stays set for any later test run in the same class
		// loader.
		ApplicationOrca.IS_PAID = true;
		AppHost.importData(m_service);
	}

	private ActivityController<ActivityRecipeHunter> open() {
		// setup() takes the activity through create, start and resume before the test touches its
		// views.
		ActivityController<ActivityRecipeHunter> controller = Robolectric.buildActivity(ActivityRecipeHunter.class).setup();
		m_hunter = controller.get();
		AppHost.idle();
		return controller;
	}

	private AbsListView inventory() {
		// Whichever inventory list is currently on show, so after selectTab the helpers work on
		// the other tab's pieces.
		return ListTest.shownList(m_hunter.getWindow().getDecorView());
	}

	/** The picture of the piece named name in the inventory on show. */
	private View piece(String name) {
		AbsListView grid = inventory();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((InventoryPiece) grid.getAdapter().getItem(i)).name)) {
				// getChildAt counts only the visible children, so the adapter position is shifted
				// by the first visible position; a piece scrolled out of view gives no child here.
				return grid.getChildAt(i - grid.getFirstVisiblePosition()).findViewById(R.id.imgvw_image);
			}
		}
		// A name missing from the adapter fails the test, with the name as the message.
		throw new AssertionError(name);
	}

	private void tap(String name, int times) {
		for (int i = 0; i < times; i++) {
			piece(name).performClick();
			AppHost.idle();
		}
	}

	private String quantity(String name) {
		// The quantity label is a sibling of the picture under the same parent view.
		return ((TextView) ((View) piece(name).getParent()).findViewById(R.id.txtvw_quantity)).getText().toString();
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		// Names come in adapter order, so the list shows the current sort.
		for (int i = 0; i < inventory().getAdapter().getCount(); i++) {
			names.add(((InventoryPiece) inventory().getAdapter().getItem(i)).name);
		}
		return names;
	}

	private void selectTab(int tab) {
		ActionBar bar = m_hunter.getSupportActionBar();
		bar.selectTab(bar.getTabAt(tab));
		AppHost.idle();
	}

	private void menu(int item) {
		shadowOf(m_hunter).clickMenuItem(item);
		AppHost.idle();
	}

	private void back() {
		m_hunter.onBackPressed();
		AppHost.idle();
	}

	private void sort(int entry) {
		menu(R.id.rcphntrfrg_option_item_sort);
		// The entry index selects a sort from the sort dialog's list, counted from zero.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		AppHost.idle();
	}

	/** Shows the results: the number of recipe grids, or -1 for "No results found". */
	private int results() {
		menu(R.id.rcphntrfrg_option_show_results);
		LinearLayout results = (LinearLayout) m_hunter.findViewById(R.id.rb_linlay_section0);
		assertTrue(results.isShown());
		// The results section holds either a single "No results found" text or one child per
		// recipe grid, so its first child tells the two cases apart.
		if (results.getChildAt(0) instanceof TextView) {
			assertEquals("No results found", ((TextView) results.getChildAt(0)).getText().toString());
			return -1;
		}
		return results.getChildCount();
	}

	@Test
	public void tapsCountThePiecesAndTheResultsShowWhatTheyMake() throws Exception {
		// Starts from the main screen so that the hunt button, not the test, opens the recipe
		// hunter.
		android.app.Activity main = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ActivityMainScreen.class));
		main.findViewById(R.id.btn_hunt).performClick();
		m_hunter = (ActivityRecipeHunter) AppHost.startNext();

		tap("Wood", 2);
		assertEquals("2", quantity("Wood"));
		// Two taps give 2; three long clicks then give 1, 0 and 0, so the quantity stops at zero
		// instead of going negative.
		piece("Wood").performLongClick();
		piece("Wood").performLongClick();
		piece("Wood").performLongClick();
		AppHost.idle();
		assertEquals("0", quantity("Wood"));
		tap("Wood", 1);

		// Planks are made from wood without a crafting table: the recipe's top row is empty.
		assertEquals(1, results());
		// The result grid has a cell 5, the cell that the planks recipe fills.
		assertTrue(m_hunter.findViewById(R.id.rb_linlay_section0).findViewById(R.id.imgvw_cell_5) != null);

		// Back from the results returns to the inventory with the counts kept, here the single
		// wood.
		back();
		assertTrue(inventory().isShown());
		assertEquals("1", quantity("Wood"));
	}

	@Test
	public void furnaceRecipesNeedAFurnaceAndWorkbenchRecipesATableUnlessTheirTopRowIsEmpty() throws Exception {
		open();
		tap("Sand", 1);
		tap("Cobblestone", 8);
		// With neither a furnace nor a crafting table counted, the sand and cobblestones make
		// nothing.
		assertEquals(-1, results());

		back();
		tap("Furnace", 1);
		// Glass from sand and stone from cobblestone, in the furnace.
		assertEquals(2, results());

		back();
		// Adding the table keeps the two furnace recipes and adds the furnace recipe, so 2 becomes
		// 3.
		tap("Crafting table", 1);
		// And a furnace from eight cobblestones, on the crafting table.
		assertEquals(3, results());
	}

	@Test
	public void theFirstRecipeCheckedMayUseTheOnlyFurnace() throws Exception {
		open();
		tap("Furnace", 1);
		// Tab 1 is the inventory that holds the minecart and the coal.
		selectTab(1);
		tap("Minecart", 1);
		// The powered minecart, furnace over minecart, is the first item recipe.
		assertEquals(1, results());
	}

	@Test
	public void theSortDialogSortsAndClearAllEmptiesBothInventories() throws Exception {
		open();
		tap("Glass", 2);
		tap("Dirt", 1);
		// Entry 3 put Glass, tapped twice, ahead of Dirt, tapped once.
		sort(3);
		assertEquals(List.of("Glass", "Dirt"), names().subList(0, 2));

		sort(2);
		assertEquals("Cobblestone", names().get(0));

		selectTab(1);
		tap("Coal", 1);
		// Clear all is checked on both tabs: the coal on the tab in view and the glass on the
		// other.
		menu(R.id.rcphntrfrg_option_clear_all);
		assertEquals("0", quantity("Coal"));
		selectTab(0);
		assertEquals("0", quantity("Glass"));
	}

	@Test
	public void quantitiesAreSavedWhenTheScreenPauses() throws Exception {
		ActivityController<ActivityRecipeHunter> controller = open();
		tap("Dirt", 3);
		// Pausing is what saves the quantities; the activity is then destroyed so the next open()
		// reads them back from the database.
		controller.pause().stop().destroy();

		final Block dirt = new Block();
		// The save is not done on the spot, so the database is polled for up to ten seconds until
		// the dirt block reads 3.
		AppHost.idleUntil(() -> {
			m_binder.get(dirt, UUID.fromString("B10C0001-0000-4000-8000-000000000003"));
			return dirt.m_quantity == 3;
		}, 10000);

		// The inventory opens sorted as the preferences say.
		settings().edit().putString("PrefsInventorySort", "byquantity").commit();
		open();
		assertEquals("Dirt", names().get(0));
		assertEquals("3", quantity("Dirt"));
	}
}
