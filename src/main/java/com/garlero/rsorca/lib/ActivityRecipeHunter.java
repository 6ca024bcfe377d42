/*
 * Shows the block and item inventories as two action-bar tabs in one master frame, and the results
 * in a detail frame. The tab listeners and onDoResults all go through showOnly, which hides all
 * three fragments and shows one, so at most one is visible. m_fragmentInventory remembers the last
 * inventory shown, so Back can leave the results for it. onCreate must create or restore the
 * fragments before it adds the tabs, because adding the first tab already calls showOnly.
 */
package com.garlero.rsorca.lib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.garlero.rsorca.lib.db.adapter.InventoryPiece;
import com.garlero.rsorca.lib.fragment.FragmentRecipeHunterBase;
import com.garlero.rsorca.lib.fragment.FragmentRecipeHunterBlock;
import com.garlero.rsorca.lib.fragment.FragmentRecipeHunterItem;
import com.garlero.rsorca.lib.fragment.FragmentResults;

import java.util.ArrayList;
import java.util.List;

/**
 * Recipe hunter: the block and item inventories, one tab each, and the recipes they can make.
 */
public class ActivityRecipeHunter extends SherlockFragmentActivity implements
		FragmentRecipeHunterBase.IRecipeHunterClickListener
{
	/**
	 * Tab listener bound to one inventory fragment; selecting its tab shows only that inventory.
	 */
	private class MyTabListener implements ActionBar.TabListener
	{
		private final FragmentRecipeHunterBase m_fragment;

		public MyTabListener(FragmentRecipeHunterBase _fragment)
		{
			m_fragment = _fragment;
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
		{
			showOnly(m_fragment);
		}

		/**
		 * Nothing is needed here: the tab selected next calls showOnly, and that hides this
		 * inventory.
		 */
		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
		{
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
		{
			showOnly(m_fragment);
		}
	}

	protected FragmentRecipeHunterBlock m_fragmentBlock = null;
	protected FragmentRecipeHunterItem m_fragmentItem = null;
	protected FragmentResults m_fragmentResults = null;
	/** The inventory of the selected tab. */
	protected FragmentRecipeHunterBase m_fragmentInventory = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipe_hunter_main);

		FragmentManager fragmentMgr = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentMgr.beginTransaction();

		// Fragments restored after recreation are reused by tag.
		m_fragmentBlock = (FragmentRecipeHunterBlock)fragmentMgr.findFragmentByTag(FragmentRecipeHunterBlock.TAG_INVENTORY_STATIC);
		// Null on a first start. After recreation the restored fragment is kept, so it is not
		// added a second time.
		if (null == m_fragmentBlock)
		{
			m_fragmentBlock = new FragmentRecipeHunterBlock();
			transaction.add(R.id.frmlyt_master, m_fragmentBlock, FragmentRecipeHunterBlock.TAG_INVENTORY_STATIC);
		}

		m_fragmentItem = (FragmentRecipeHunterItem)fragmentMgr.findFragmentByTag(FragmentRecipeHunterItem.TAG_INVENTORY_STATIC);
		if (null == m_fragmentItem)
		{
			m_fragmentItem = new FragmentRecipeHunterItem();
			transaction.add(R.id.frmlyt_master, m_fragmentItem, FragmentRecipeHunterItem.TAG_INVENTORY_STATIC);
		}

		m_fragmentResults = (FragmentResults)fragmentMgr.findFragmentByTag(FragmentResults.TAG);
		if (null == m_fragmentResults)
		{
			m_fragmentResults = new FragmentResults();
			transaction.add(R.id.frmlyt_detail, m_fragmentResults, FragmentResults.TAG);
		}

		// The results start hidden even when restored, since a tab only ever shows an inventory.
		transaction.hide(m_fragmentResults);
		transaction.commit();

		// Adding the first tab selects it, which shows the block inventory.
		ActionBar bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		bar.addTab(bar.newTab().setText("Blocks").setTabListener(new MyTabListener(m_fragmentBlock)));
		bar.addTab(bar.newTab().setText("Items").setTabListener(new MyTabListener(m_fragmentItem)));
	}

	/**
	 * Shows one fragment and hides the others. Showing an inventory makes it the current one.
	 */
	private void showOnly(Fragment fragment)
	{
		// The results fragment is not an inventory, so showing it leaves m_fragmentInventory on
		// the tab it was reached from.
		if (fragment instanceof FragmentRecipeHunterBase)
		{
			m_fragmentInventory = (FragmentRecipeHunterBase)fragment;
		}

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Hiding and then showing the chosen fragment in one transaction leaves it shown, so there
		// is no need to test which one was chosen.
		transaction.hide(m_fragmentBlock);
		transaction.hide(m_fragmentItem);
		transaction.hide(m_fragmentResults);
		transaction.show(fragment);
		transaction.commit();
	}

	@Override
	public void onClearAll()
	{
		// Both inventories are cleared, whichever tab is selected.
		m_fragmentBlock.clearPieces();
		m_fragmentItem.clearPieces();
	}

	@Override
	public void onDoResults()
	{
		// A new list is built, so adding the item pieces never changes the list the block fragment
		// returned; block pieces come first, then item pieces.
		List<InventoryPiece> pieces = new ArrayList<InventoryPiece>(m_fragmentBlock.getPieces());
		pieces.addAll(m_fragmentItem.getPieces());

		m_fragmentResults.loadInfo(pieces);
		showOnly(m_fragmentResults);
	}

	@Override
	public void onBackPressed()
	{
		// Back from the results returns to the inventory they were made from.
		if (m_fragmentResults.isVisible())
		{
			showOnly(m_fragmentInventory);
		}
		else
		{
			super.onBackPressed();
		}
	}
}
