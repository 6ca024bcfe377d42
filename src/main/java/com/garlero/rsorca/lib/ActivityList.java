package com.garlero.rsorca.lib;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.garlero.rsorca.lib.db.ServiceDB;
import com.garlero.rsorca.lib.fragment.FragmentInfoBase;
import com.garlero.rsorca.lib.fragment.FragmentInfoBlock;
import com.garlero.rsorca.lib.fragment.FragmentInfoItem;
import com.garlero.rsorca.lib.fragment.FragmentInfoMob;
import com.garlero.rsorca.lib.fragment.FragmentListBase;
import com.garlero.rsorca.lib.fragment.FragmentListBlock;
import com.garlero.rsorca.lib.fragment.FragmentListItem;
import com.garlero.rsorca.lib.fragment.FragmentListMob;

/**
 * Activity that shows a list of the platform pieces (blocks, items and mobs).
 *
 */
public class ActivityList extends SherlockFragmentActivity implements
		FragmentListBase.OnSelectedListener, FragmentInfoBase.OnSelectedListener, ServiceDB.DBListener
{
	/**
	 * Tab listener bound to one list fragment. Selecting or reselecting its tab leaves only that
	 * list visible.
	 */
	private class MyTabListener implements ActionBar.TabListener
	{
		private final FragmentListBase m_fragment;

		public MyTabListener(FragmentListBase _fragment)
		{
			m_fragment = _fragment;
		}
		
		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) 
		{
			FragmentManager fragmentMgr = getSupportFragmentManager();
			// Uses its own transaction instead of ft, so the switch is committed here.
			FragmentTransaction transaction = fragmentMgr.beginTransaction();
			
			// Hiding all six first also removes any info fragment left visible by the previous
			// tab.
			hideAllFragments(transaction);
			transaction.show(m_fragment);
			transaction.commit();
			// Title is set after the commit so it follows the list now being shown.
			m_fragment.setTitle();
			// The shown list is what onResume shows again: tabs are added in piece type order.
			ActivityList.m_savedType = tab.getPosition() + 1;
			ActivityList.m_savedID = -1;
		}

		/**
		 * Nothing to undo here; the next tab's onTabSelected hides every fragment.
		 */
		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) 
		{				
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) 
		{
			// Reselecting goes back from an info view to the bare list, in both pane modes.
			FragmentManager fragmentMgr = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentMgr.beginTransaction();
			
			hideAllFragments(transaction);
			transaction.show(m_fragment);
			transaction.commit();
			m_fragment.setTitle();
			ActivityList.m_savedID = -1;
		}				
	}
	/** Tag for debug. */
	private static final String TAG = ActivityList.class.getName();
	/** Intent parameter that holds the platformID to display. */
	public static final String INTENT_PLATFORM_ID ="PlatformID";
	/** Saved piece ID. */
	private static long m_savedID = -1;
	/** Saved piece type (1 = block, 2 = item, 3 = mob). */
	private static int m_savedType = 1;
	/** ID of the platform to display. */
	private static long m_savedPlatformID = -1;
	/** DualPane mode. */
	public boolean m_dualPaneMode = false;
	/** Reference to the associated block's info fragment. */
	protected FragmentInfoBlock m_fragmentInfoBlock = null;
	/** Reference to the associated items's info fragment. */
	protected FragmentInfoItem m_fragmentInfoItem = null;
	/** Reference to the associated mob's info fragment. */
	protected FragmentInfoMob m_fragmentInfoMob = null;	
	/** Reference to the associated block's list fragment. */
	protected FragmentListBlock m_fragmentListBlock = null;
	/** Reference to the associated item's list fragment. */
	protected FragmentListItem m_fragmentListItem = null;
	/** Reference to the associated mob's list fragment */
	protected FragmentListMob m_fragmentListMob = null;

	/**
	 * Static method that does the actual starting of the activity.
	 * 
	 * @param _context  	calling activity's context.
	 * @param _platformID ID of the platform to display.
	 */
	static void start(Context _context, final long _platformID)
	{
		// Callers pass a platform row ID; onCreate reads it back under INTENT_PLATFORM_ID.
		Intent intent = new Intent(_context, ActivityList.class);
		intent.putExtra(ActivityList.INTENT_PLATFORM_ID, _platformID);
		_context.startActivity(intent);		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

	    // Drops the window background so it is not drawn beneath the layout's own content.
	    getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.list_main);
		
		// The layout variant picked for the current configuration decides the mode: dual pane
		// exactly when linlyt_dualmode exists.
		if(null!=findViewById(R.id.linlyt_dualmode))
			m_dualPaneMode = true;

		// Fragments must exist before the tabs below. Each listener captures a fragment reference,
		// and adding the first tab selects it at once.
		createFragments();

		ActionBar bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		bar.setDisplayShowHomeEnabled(true);
		bar.setHomeButtonEnabled(true);
		bar.setDisplayShowTitleEnabled(true);
		
		// Adding the first tab selects it, which clears the saved selection; it is put back below.
		final int savedType = m_savedType;
		final long savedID = m_savedID;
		ActionBar.Tab tab = bar.newTab()
				.setText("Blocks")
				.setTabListener(new MyTabListener(m_fragmentListBlock));
		
		bar.addTab(tab);
		
		tab = bar.newTab()
				.setText("Items")
				.setTabListener(new MyTabListener(m_fragmentListItem));		
		bar.addTab(tab);
		
		tab = bar.newTab()
				.setText("Mobs")
				.setTabListener(new MyTabListener(m_fragmentListMob));
		bar.addTab(tab);
		bar.setSelectedNavigationItem(savedType - 1);
		m_savedID = savedID;

		// Retrieve the platformID to display.
		final Bundle extras = getIntent().getExtras();
		// Without extras, the static m_savedPlatformID keeps its previous value (-1 on first
		// launch), and setPlatformID is not called.
		if(null!=extras)
		{	
			// Save the platformID to be displayed.			
			m_savedPlatformID = extras.getLong(ActivityList.INTENT_PLATFORM_ID);
			// Set the platform id to the piece lists.
			m_fragmentListBlock.setPlatformID(m_savedPlatformID);
			m_fragmentListItem.setPlatformID(m_savedPlatformID);
			m_fragmentListMob.setPlatformID(m_savedPlatformID);
		}
		
		// Hide the ad banner in the paid version.
		if(true==ApplicationOrca.IS_PAID)
		{
			View wvAd = findViewById(R.id.banner_adview);
			// Null check allows layouts that have no banner view.
			if(null!=wvAd)
			{
				wvAd.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// In dual pane mode with nothing selected yet, select the first piece.
		if(true==m_dualPaneMode && ActivityList.m_savedID==-1)
		{
			// -1 means no selection, but dual pane always shows an info fragment, so it needs an
			// ID. The static fields keep a selection across rotation and later launches in the
			// same process.
			ActivityList.m_savedID = 1;
		}
			
		// Call the on selected event to update the fragments visibility.		
		onSelected(ActivityList.m_savedType,ActivityList.m_savedID);
	}

	/**
	 * Called by the list and info fragments and by onResume. pieceType 1 = block, 2 = item, 3 =
	 * mob; pieceID -1 means nothing selected. Any other type updates the saved state but changes
	 * no visibility.
	 */
	@Override
	public void onSelected(final int pieceType,final long pieceID) 
	{
		// Save the id and type for orientation change.
		ActivityList.m_savedID = pieceID;
		ActivityList.m_savedType = pieceType;

		FragmentManager fragmentManager = getSupportFragmentManager();

		try
		{
			// If the screen is in dual pane mode.
			if(true==m_dualPaneMode)
			{
				Log.d(TAG,"dualPaneMode");
				
				// Dual pane shows a list and its matching info fragment together.
				switch(pieceType)
				{
				case 1:
				{
					Log.d(TAG,"PIECE_TYPE_BLOCK");
					
					// Hiding and showing happen in one transaction, so no in-between state is
					// displayed.
					FragmentTransaction transaction = fragmentManager.beginTransaction();				
					hideAllFragments(transaction);
					// But show the list block fragment.
					transaction.show(m_fragmentListBlock);
					// And show the block info fragment.
					transaction.show(m_fragmentInfoBlock);				
					transaction.commit();
					
					// loadInfo runs after commit. Commit only schedules the change, so the
					// fragment may still be hidden when loading starts.
					m_fragmentInfoBlock.loadInfo(pieceID);
				}
				break;
				case 2:
				{
					FragmentTransaction transaction = fragmentManager.beginTransaction();				
					hideAllFragments(transaction);
					// But show the list item fragment.
					transaction.show(m_fragmentListItem);
					// And show the item info fragment.
					transaction.show(m_fragmentInfoItem);
					transaction.commit();
					
					m_fragmentInfoItem.loadInfo(pieceID);
				}
				break;
				case 3:
				{
					FragmentTransaction transaction = fragmentManager.beginTransaction();				
					hideAllFragments(transaction);
					// But show the list mob fragment.
					transaction.show(m_fragmentListMob);
					// And show the mob info fragment.
					transaction.show(m_fragmentInfoMob);
					transaction.commit();
					
					m_fragmentInfoMob.loadInfo(pieceID);
				}
				break;
				}
			}
			else // Single pane mode.
			{
				// Single pane shows one fragment at a time: the list when pieceID is -1, otherwise
				// the info.
				switch(pieceType)
				{				
				case 1:
				{
					// No piece selected, show the list.
					if(-1==pieceID)
					{
						FragmentTransaction transaction = fragmentManager.beginTransaction();				
						hideAllFragments(transaction);
						// But show the list block fragment.
						transaction.show(m_fragmentListBlock);
						transaction.commit();
					}
					else // A piece was selected from the list fragment.
					{
						FragmentTransaction transaction = fragmentManager.beginTransaction();				
						hideAllFragments(transaction);
						// Show the block info fragment.
						transaction.show(m_fragmentInfoBlock);
						transaction.commit();
						
						m_fragmentInfoBlock.loadInfo(pieceID);
					}
				}
				break;
				case 2:
				{
					// No piece selected, show the list.
					if(-1==pieceID)
					{						
						FragmentTransaction transaction = fragmentManager.beginTransaction();				
						hideAllFragments(transaction);
						// Show the list item fragment.
						transaction.show(m_fragmentListItem);
						transaction.commit();
					} 
					else // A piece was selected from the list fragment.
					{
						FragmentTransaction transaction = fragmentManager.beginTransaction();				
						hideAllFragments(transaction);
						// Show the item info fragment.
						transaction.show(m_fragmentInfoItem);
						transaction.commit();
						
						m_fragmentInfoItem.loadInfo(pieceID);
					}
				}
				break;
				case 3:
				{
					// No piece selected, show the list.
					if(-1==pieceID)
					{
						FragmentTransaction transaction = fragmentManager.beginTransaction();				
						hideAllFragments(transaction);
						// Show the list mob fragment.
						transaction.show(m_fragmentListMob);
						transaction.commit();
					}
					else // A piece was selected from the list fragment.
					{
						FragmentTransaction transaction = fragmentManager.beginTransaction();				
						hideAllFragments(transaction);
						// Show the mob info fragment.
						transaction.show(m_fragmentInfoMob);
						transaction.commit();
						
						m_fragmentInfoMob.loadInfo(pieceID);
					}
				}
				break;
				}
			}
		}
		catch(Exception e)
		{
			// Exceptions are only logged; the saved type and ID were already updated above.
			Log.e(TAG,e.getMessage());
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem _item)
	{
		Log.d(TAG,"onOptionsItemSelected");
		switch (_item.getItemId())
	    {
	        // Respond to the action bar's Up/Home button
	        case android.R.id.home:
	            final Intent intent = new Intent(this, ActivityMainScreen.class);
	            // Returns to an existing main screen and finishes the activities above it,
	            // including this one, instead of stacking another copy.
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
	        break;
	    }
	    return false;
	}
	
	@Override
	public void onBackPressed ()
	{
		final Resources res = getResources();
		final Configuration config = res.getConfiguration();
		// Landscape leaves back handling to the system. Portrait first steps back from an info
		// fragment to its list.
		if(Configuration.ORIENTATION_LANDSCAPE == config.orientation)
		{
			super.onBackPressed();	
		} 
		else 
		{
			// Leaving the info leaves no selection for onResume to show again.
			ActivityList.m_savedID = -1;
			// Checked in block, item, mob order; only the first visible info fragment is swapped
			// back.
			if(true == m_fragmentInfoBlock.isVisible())
			{
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.show(m_fragmentListBlock);
				transaction.hide(m_fragmentInfoBlock);
				transaction.commit();
			}
			else if(true == m_fragmentInfoItem.isVisible())
			{
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.show(m_fragmentListItem);
				transaction.hide(m_fragmentInfoItem);
				transaction.commit();				
			}
			else if(true == m_fragmentInfoMob.isVisible())
			{
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.show(m_fragmentListMob);
				transaction.hide(m_fragmentInfoMob);
				transaction.commit();				
			}else {
				super.onBackPressed();
			}			
		}
	}
	
	/**
	 * DB callbacks are required by ServiceDB.DBListener and do nothing in this activity.
	 */
	@Override
	public void onDBOpen() 
	{
	}

	@Override
	public void onDBClose() 
	{
	}

	/**
	 * Create fragments and arrange them.
	 */
	private void createFragments()
	{
		FragmentManager fragmentMgr = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentMgr.beginTransaction();

		// Blocks list fragment.
		m_fragmentListBlock = (FragmentListBlock)fragmentMgr.findFragmentByTag(FragmentListBlock.TAG_LIST_STATIC);
		
		// After recreation the fragment manager restores the fragments. They are reused by tag,
		// and new ones are added only when absent, so no duplicates pile up.
		if(null==m_fragmentListBlock)
		{
			m_fragmentListBlock = new FragmentListBlock();
			// All three lists share frmlyt_list and all three infos share frmlyt_info; hide and
			// show decide which one is seen.
			transaction.add(R.id.frmlyt_list, m_fragmentListBlock, m_fragmentListBlock.TAG_LIST);
		}
		
		// Items list fragment.
		m_fragmentListItem = (FragmentListItem)fragmentMgr.findFragmentByTag(FragmentListItem.TAG_LIST_STATIC);
		
		if(null==m_fragmentListItem)
		{
			m_fragmentListItem = new FragmentListItem();
			transaction.add(R.id.frmlyt_list, m_fragmentListItem, m_fragmentListItem.TAG_LIST);
		}
		
		// Mobs list fragment.
		m_fragmentListMob = (FragmentListMob)fragmentMgr.findFragmentByTag(FragmentListMob.TAG_LIST_STATIC);
		
		if(null==m_fragmentListMob)
		{
			m_fragmentListMob = new FragmentListMob();
			transaction.add(R.id.frmlyt_list, m_fragmentListMob, m_fragmentListMob.TAG_LIST);
		}
		
		m_fragmentInfoBlock = (FragmentInfoBlock)fragmentMgr.findFragmentByTag(FragmentInfoBlock.INFO_TAG_STATIC);
		
		if(null==m_fragmentInfoBlock)
		{
			m_fragmentInfoBlock = new FragmentInfoBlock();
			transaction.add(R.id.frmlyt_info, m_fragmentInfoBlock, m_fragmentInfoBlock.INFO_TAG);			
		}
		
		m_fragmentInfoItem = (FragmentInfoItem)fragmentMgr.findFragmentByTag(FragmentInfoItem.INFO_TAG_STATIC); 
		
		if(null==m_fragmentInfoItem)
		{
			m_fragmentInfoItem = new FragmentInfoItem();
			transaction.add(R.id.frmlyt_info, m_fragmentInfoItem, m_fragmentInfoItem.INFO_TAG);
		}
		
		m_fragmentInfoMob = (FragmentInfoMob)fragmentMgr.findFragmentByTag(FragmentInfoMob.INFO_TAG_STATIC);
		
		if(null==m_fragmentInfoMob)
		{
			m_fragmentInfoMob = new FragmentInfoMob();
			transaction.add(R.id.frmlyt_info, m_fragmentInfoMob, m_fragmentInfoMob.INFO_TAG);
		}
		
		// Everything starts hidden; onResume then shows the right fragments through onSelected.
		hideAllFragments(transaction);

		if(false==transaction.isEmpty())
		{
			transaction.commit();
		}
	}
	
	/**
	 * Set the visibility of all fragments to hidden.
	 * @param _ft fragment transaction.
	 */
	protected FragmentTransaction hideAllFragments(final FragmentTransaction _ft)
	{
		// Requires createFragments to have run, so all six fields are non-null. For null input a
		// new transaction is begun and returned uncommitted; the caller must commit it.
		FragmentTransaction ft = _ft;
		// If no transaction is supplied by the caller, begin a new one.
		if(null==ft)
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			ft = fragmentManager.beginTransaction();
		}
		ft.hide(m_fragmentInfoBlock);
		ft.hide(m_fragmentInfoItem);
		ft.hide(m_fragmentInfoMob);
		ft.hide(m_fragmentListBlock);
		ft.hide(m_fragmentListItem);
		ft.hide(m_fragmentListMob);
		
		return ft;
	}

	@Override
	public void onDBAsyncQueryFinish(int ID, Cursor cursor) 
	{
	}

	@Override
	public void onDBAsyncQueryUpdate(int ID) 
	{		
	}	
}
