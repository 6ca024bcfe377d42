/*
 * Shows block records for the current platform in a grid and lets the user pick one or change the
 * sort. Loading starts in onDBOpen, which picks a sort from the shared preferences. Each sort
 * method swaps the database cursor held in the base class and then creates or updates the adapter.
 * A tapped cell is moved to the grid's centre, scaled up and faded, and the selection is reported
 * only when the scale part ends.
 */
package com.garlero.rsorca.lib.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.garlero.rsorca.lib.R;
import com.garlero.rsorca.lib.db.adapter.AdapterListBase;
import com.garlero.rsorca.lib.db.adapter.AdapterListBlock;
import com.garlero.rsorca.lib.utils.AlertDialogFragment;

public class FragmentListBlock extends FragmentListBase
{
	private static final String TAG = FragmentListBlock.class.getSimpleName();
	public static final String TAG_LIST_STATIC = "TAG_LIST_BLOCK";

	/**
	 * Built in onCreateView; onResume and the sort methods that create an adapter use it, so they
	 * assume the view already exists.
	 */
	private GridView m_gridView = null;

	public FragmentListBlock()
	{
		super();

		TAG_LIST = TAG_LIST_STATIC;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.i(TAG, "onCreateView");

		FrameLayout frmlyt = (FrameLayout)inflater.inflate(R.layout.piece_grid_view, container, false);
		m_gridView = (GridView)frmlyt.findViewById(R.id.gridview);

	    m_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {

				// The row id is copied to a final local so the animation listener below can pass
				// it on after onItemClick has returned.
				final long ID = id;

				int cellWidth = v.getWidth();
				int cellHeight = v.getHeight();
				
				// Combine fade, scale and translate animations 
				AnimationSet set = new AnimationSet(true);

				// Do not keep the transformation once the animation has finished 
				set.setFillAfter(false);

				// Create the fade out effect 
				Animation animAlpha = new AlphaAnimation(1, 0);
				// The fade lasts 1000 ms while the scale and move last 400 ms, so the cell is
				// still partly visible when the selection is reported.
				animAlpha.setDuration(1000);
				animAlpha.setZAdjustment(Animation.ZORDER_TOP);
				set.addAnimation(animAlpha);

				// Greatly increase the size of the cell (as if taking centre stage) 
				Animation animScale = new ScaleAnimation(1, 6,1, 6, cellWidth/2, cellHeight/2); 
				// Grows the cell to six times its size around its own centre; the pivot is in
				// pixels from the cell's left and top, so a 100 by 80 cell pivots at 50, 40.
				animScale.setDuration(400);

				// Notified once the scale effect is finished 
				animScale.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						// Notify the holding activity of the selected block 
						m_onSelectedListener.onSelected(1, ID);
					}
					@Override
					public void onAnimationRepeat(Animation animation){}
					@Override
					public void onAnimationStart(Animation animation){}
				});
				animScale.setZAdjustment(Animation.ZORDER_TOP);
				set.addAnimation(animScale);

				// xDelta puts the cell's centre on the grid's centre: with a 600 px grid, a cell
				// left edge at 400 and width 100, it is 300 - 400 - 50 = -150, taking the centre
				// from 450 to 300; halves use integer division, so odd sizes round down.
				GridView gridview = m_gridView;

				// Setup a translation effect to move the cell from it's original position to be the centre of the page. 
				float xDelta = 
						((gridview.getWidth() / 2) - v.getLeft())
						- (cellWidth / 2);

				float yDelta =
						(gridview.getHeight() / 2) - v.getTop()
						- (cellHeight / 2);

				// Both axes start at no offset and end at the pixel deltas computed above.
				Animation animCenter = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0f,  
                        Animation.ABSOLUTE, xDelta,  
                        Animation.RELATIVE_TO_SELF, 0.0f,  
                        Animation.ABSOLUTE, yDelta);
				animCenter.setDuration(400);
				animCenter.setZAdjustment(Animation.ZORDER_TOP);
				animCenter.setZAdjustment(Animation.ZORDER_TOP);
				set.addAnimation(animCenter);

				// The Z adjustment is set on the children and on the set so the growing cell draws
				// above its neighbours while it animates.
				set.setZAdjustment(Animation.ZORDER_TOP);

				// Start the animation running 
				v.setAnimation(set);
				// Force it to refresh 
				v.invalidate(); 
			}
		});

	    return frmlyt;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Re-attaches whatever adapter m_adapter holds, so a recreated grid shows the latest
		// sort's cursor, then restores the title for that sort.
		m_gridView.setAdapter(m_adapter);
		m_gridView.invalidate();
		
		setTitle();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

	    Log.i(TAG, "OnCreateOptionsMenu");

	    inflater.inflate(R.menu.lstfrg_options_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Log.i(TAG, "onOptionsItemSelected");

		boolean bResult = false;

	    // Only the sort entry is handled here; any other item falls through to the base class
	    // below.
	    if (item.getItemId() == R.id.lstfrg_option_item_sort)
	    {
	    	bResult = true;
	    	showDialog();
	    }

	    if(false == bResult)
	    {
	    	bResult = super.onOptionsItemSelected(item);
	    }

	    return bResult;
	}

	void showDialog()
	{
		Bundle args = new Bundle();
		// The dialog gets resource ids, not text: a title string and the array listing the sort
		// choices.
		args.putInt("title", R.string.lstfrg_sortdlg_title);
		args.putInt("items", R.array.prefs_block_sort);

	    DialogFragment newFragment = AlertDialogFragment.newInstance(
	            new DialogInterface.OnClickListener() 
	            {
	            	@Override
	            	public void onClick(DialogInterface dialog, int which)
	            	{
	            		// The chosen index maps 0 to type, 1 to number and 2 to name, so the
	            		// entries in R.array.prefs_block_sort must stay in that order; other
	            		// indexes do nothing.
	            		switch(which)
	            		{
	            			case 0: 
	            			{
	    	                	sortBlocksByType();
	                    	}break;
	            			case 1: 
	            			{
	            				sortBlocksNumerically();
	                    	}break;
	            			case 2: 
	            			{
	            				sortBlocksAlphabetically();
	                    	}break;
	            		}
	            	}
	            }, args);
	    
	    newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
	}

	private void sortBlocksNumerically()
	{
		// setTitle reads m_sortedBy.
		m_sortedBy = SORT_NUM;
		setTitle();

		// The old cursor is released from the activity and closed, and the field is nulled so a
		// null query result does not leave a closed cursor in it.
		if(m_cursor != null)
		{
    		getActivity().stopManagingCursor(m_cursor);
    		m_cursor.close();
    		m_cursor = null;
		}

		// The second argument names the column to sort on, here blo_decimalValue.
		m_cursor  = m_serviceDB.getAllBlockListInfoSortedNMC(m_platformID, "blo_decimalValue");
		if(m_cursor != null)
		{
			getActivity().startManagingCursor(m_cursor);

			if(m_adapter != null)
			{
				// An existing adapter keeps its place in the grid and only swaps cursor and badge
				// style.
				m_adapter.changeCursor(m_cursor);
				m_adapter.setBadgeToUse(AdapterListBase.USE_NUMERICAL_BADGE);
			}
			else
			{
		        // First load: the name and picture columns are bound to the row layout's text and
		        // image views.
		        String[] from = { "blo_name", "blo_pictureURI"};
		        int[] to = { R.id.text, R.id.image };

				m_adapter = new AdapterListBlock(getActivity(), 
						m_serviceDB, R.layout.list_row, m_cursor, from, to,
						AdapterListBase.USE_NUMERICAL_BADGE);
				m_gridView.setAdapter(m_adapter);
			}
		}
	}

	/**
	 * Same steps as the numeric sort, ordering by blo_bltID with the type badge; this is also the
	 * fallback choice in onDBOpen.
	 */
	public void sortBlocksByType()
	{
		m_sortedBy = SORT_TYPE;
		setTitle();

		if(m_cursor != null)
		{
    		getActivity().stopManagingCursor(m_cursor);
    		m_cursor.close();
    		m_cursor = null;
		}

		m_cursor  = m_serviceDB.getAllBlockListInfoSortedNMC(m_platformID, "blo_bltID");
		if(m_cursor != null)
		{
			getActivity().startManagingCursor(m_cursor);

			if(m_adapter != null)
			{
				m_adapter.changeCursor(m_cursor);
				m_adapter.setBadgeToUse(AdapterListBase.USE_TYPE_BADGE);
			}
			else
			{
		        String[] from = { "blo_name", "blo_pictureURI"};
		        int[] to = { R.id.text, R.id.image };

				m_adapter = new AdapterListBlock(getActivity(), 
						m_serviceDB, R.layout.list_row, m_cursor, from, to,
						AdapterListBase.USE_TYPE_BADGE);
				m_gridView.setAdapter(m_adapter);
			}
		}
	}

	private void sortBlocksAlphabetically()
	{
		m_sortedBy = SORT_ALPHA;
		setTitle();

		if(m_cursor != null)
		{
    		getActivity().stopManagingCursor(m_cursor);
    		m_cursor.close();
    		m_cursor = null;
		}

		m_cursor  = m_serviceDB.getAllBlockListInfoSortedNMC(m_platformID, "blo_name");
		if(m_cursor != null)
		{
			getActivity().startManagingCursor(m_cursor);

			if(m_adapter != null)
			{
				m_adapter.changeCursor(m_cursor);
				m_adapter.setBadgeToUse(AdapterListBase.USE_NO_BADGE);
			}
			else
			{
		        String[] from = { "blo_name", "blo_pictureURI"};
		        int[] to = { R.id.text, R.id.image };

				m_adapter = new AdapterListBlock(getActivity(), 
						m_serviceDB, R.layout.list_row, m_cursor, from, to,
						AdapterListBase.USE_NO_BADGE);
				m_gridView.setAdapter(m_adapter);
			}
		}
	}

	@Override
	public void setTitle()
	{
		// Only the list on show names its sort in the title.
		if (isHidden())
			return;

		// Any other m_sortedBy value leaves the activity title as it was.
		switch(m_sortedBy)
		{
			case SORT_NUM:
				getActivity().setTitle(getResources().getString(R.string.block_sorted_numerically));
				break;
			case SORT_TYPE:
				getActivity().setTitle(getResources().getString(R.string.block_sorted_by_type));
				break;
			case SORT_ALPHA:
				getActivity().setTitle(getResources().getString(R.string.block_sorted_alphabetically));
				break;
		}
	}

	@Override
	public void onDBOpen()
	{
		if(m_serviceDB != null)
		{
			m_serviceDB.removeDBListener(this);
		}

		SherlockFragmentActivity activity = getSherlockActivity();
		if(activity != null)
		{
			// Reads the saved sort, defaulting to bytype; with no attached activity nothing is
			// loaded.
			String pref_block_sort = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getString("PrefsBlockSort", "bytype");
			if(pref_block_sort.compareTo("numerically") == 0)
			{
				sortBlocksNumerically();
			}
			else if(pref_block_sort.compareTo("alphabetically") == 0)
			{
				sortBlocksAlphabetically();
			}
			else
			{
				// Any value other than numerically or alphabetically, including the default, sorts
				// by type.
				sortBlocksByType();
			}
		}
	}
}
