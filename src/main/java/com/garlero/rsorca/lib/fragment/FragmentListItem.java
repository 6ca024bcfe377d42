/*
 * Lists item records for the current platform in a grid, ordered by a stored or user-chosen sort,
 * and reports a tapped item after a short animation. onDBOpen chooses the first sort from
 * preferences. Each sort method replaces the base-class cursor and either updates or builds the
 * AdapterListItem. The sort dialog from the options menu routes its choice back into those
 * methods, and onResume reattaches the adapter to the grid.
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
import com.garlero.rsorca.lib.db.adapter.AdapterListItem;
import com.garlero.rsorca.lib.utils.AlertDialogFragment;

public class FragmentListItem extends FragmentListBase 
{
	private static final String TAG = FragmentListItem.class.getSimpleName();
	public static final String TAG_LIST_STATIC = "TAG_LIST_ITEM";

	/**
	 * Package-visible grid set in onCreateView; onResume and the sort methods that build an
	 * adapter rely on it being set.
	 */
	GridView m_gridview = null;

	public FragmentListItem()
	{
		super();

		TAG_LIST = TAG_LIST_STATIC;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.i(TAG, "onCreateView");

		FrameLayout frmlyt = (FrameLayout)inflater.inflate(R.layout.piece_grid_view, container, false);
		m_gridview = (GridView)frmlyt.findViewById(R.id.gridview);
 
		m_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {

				// Final copy of the row id for use inside the listener once the scale finishes.
				final long ID = id;

				int cellWidth = v.getWidth();
				int cellHeight = v.getHeight();

				// Combine fade, scale and translate animations 
				AnimationSet set = new AnimationSet(true);

				// Do not keep the transformation once the animation has finished 
				set.setFillAfter(false);

				// Create the fade out effect 
				Animation animAlpha = new AlphaAnimation(1, 0);
				// The fade runs 1000 ms against 400 ms for the scale and the move, and
				// AnimationSet(true) gives all three one shared interpolator.
				animAlpha.setDuration(1000);
				set.addAnimation(animAlpha);

				// Greatly increase the size of the cell (as if taking centre stage) 
				Animation animScale = new ScaleAnimation(1, 6,1, 6, cellWidth/2, cellHeight/2); 
				// The scale's pivot is the cell centre in pixels, for example 50, 40 for a 100 by
				// 80 cell, so the cell grows outward evenly to six times its size.
				animScale.setDuration(400);

				// Notified once the scale effect is finished 
				animScale.setAnimationListener(new Animation.AnimationListener() {
					// The selection, reported with 2 and the row id, fires when the 400 ms scale
					// ends, not when the fade does.
					@Override
					public void onAnimationEnd(Animation animation) {
						// Notify the holding activity of the selected item 
						m_onSelectedListener.onSelected(2, ID);
					}
					@Override
					public void onAnimationRepeat(Animation animation){}
					@Override
					public void onAnimationStart(Animation animation){}
				});
				set.addAnimation(animScale);

				GridView gridview = m_gridview;

				// Setup a translation effect to move the cell from it's original position to be the centre of the page. 
				float xDelta = 
						(gridview.getWidth() / 2) - v.getLeft()
						- (cellWidth / 2);

				// Vertical example: a 900 px grid and a 120 px cell whose top is 60 give 450 - 60
				// - 60 = 330, moving the cell down so its centre meets the grid's centre.
				float yDelta = 
						(gridview.getHeight() / 2) - v.getTop()
						- (cellHeight / 2);

				// Offsets grow from zero to the pixel deltas; since fill-after is off, the cell
				// snaps back to its grid position when the set ends.
				Animation animCenter = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0f,  
                        Animation.ABSOLUTE, xDelta, 
                        Animation.RELATIVE_TO_SELF, 0.0f,  
                        Animation.ABSOLUTE, yDelta);
				animCenter.setDuration(400);
				set.addAnimation(animCenter);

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

		// Puts the current adapter back on the grid, since the view may have been rebuilt since
		// the sort methods last ran, then reapplies the title.
		m_gridview.setAdapter(m_adapter);
		m_gridview.invalidate();
		
		setTitle();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

	    Log.i(TAG, "OnCreateOptionsMenu");

	    inflater.inflate(R.menu.lstfrg_options_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Log.i(TAG, "onOptionsItemSelected");

		boolean bResult = false;

	    // Only the sort entry is handled; every other item returns false from this method.
	    if (item.getItemId() == R.id.lstfrg_option_item_sort)
	    {
        	bResult = true;
	    	showDialog();
	    }

	    return bResult;
	}

	void showDialog()
	{
		Bundle args = new Bundle();
		args.putInt("title", R.string.lstfrg_sortdlg_title);
		// The choices come from R.array.prefs_item_sort, whose order must match the indexes in
		// onClick: 0 type, 1 number, 2 name.
		args.putInt("items", R.array.prefs_item_sort);

	    DialogFragment newFragment = AlertDialogFragment.newInstance(
	            new DialogInterface.OnClickListener() 
	            {
	            	@Override
	            	public void onClick(DialogInterface dialog, int which)
	            	{
	            		switch(which)
	            		{
	            			case 0: 
	            			{
	    	                	sortItemsByType();
	                    	}break;
	            			case 1: 
	            			{
	            				sortItemsNumerically();
	                    	}break;
	            			case 2: 
	            			{
	            				sortItemsAlphabetically();
	                    	}break;
	            		}
	            	}
	            }, args);
	    
	    newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
	}

	private void sortItemsNumerically()
	{
		m_sortedBy = SORT_NUM;
		setTitle();

		// The previous cursor is released and closed first; nulling it means a null query result
		// leaves m_cursor null rather than closed.
		if(m_cursor != null)
		{
    		getActivity().stopManagingCursor(m_cursor);
    		m_cursor.close();
    		m_cursor = null;
		}

		// Sorts on the ite_decimalValue column and shows the numeric badge.
		m_cursor  = m_serviceDB.getAllItemsListInfoSortedNMC(m_platformID, "ite_decimalValue");
		if(m_cursor != null)
		{
			getActivity().startManagingCursor(m_cursor);

			if(m_adapter != null)
			{
				// changeCursor keeps the grid's existing adapter instance, so no setAdapter call
				// is needed on this path.
				m_adapter.changeCursor(m_cursor);
				m_adapter.setBadgeToUse(AdapterListBase.USE_NUMERICAL_BADGE);
			}
			else
			{
		        // The first build maps ite_name to the text view and ite_pictureURI to the image
		        // view of list_row.
		        String[] from = { "ite_name", "ite_pictureURI"};
		        int[] to = { R.id.text, R.id.image };

				m_adapter = new AdapterListItem(getActivity(), 
						m_serviceDB, R.layout.list_row, m_cursor, from, to,
						AdapterListBase.USE_NUMERICAL_BADGE);
				m_gridview.setAdapter(m_adapter);
			}
		}
	}

	private void sortItemsByType()
	{
		m_sortedBy = SORT_TYPE;
		setTitle();

		if(m_cursor != null)
		{
    		getActivity().stopManagingCursor(m_cursor);
    		m_cursor.close();
    		m_cursor = null;
		}

		// Type order uses the ite_ittID column with the type badge.
		m_cursor  = m_serviceDB.getAllItemsListInfoSortedNMC(m_platformID, "ite_ittID");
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
		        String[] from = { "ite_name", "ite_pictureURI"};
		        int[] to = { R.id.text, R.id.image };

				m_adapter = new AdapterListItem(getActivity(), 
						m_serviceDB, R.layout.list_row, m_cursor, from, to,
						AdapterListBase.USE_TYPE_BADGE);
				m_gridview.setAdapter(m_adapter);
			}
		}
	}

	private void sortItemsAlphabetically()
	{
		m_sortedBy = SORT_ALPHA;
		setTitle();

		if(m_cursor != null)
		{
    		getActivity().stopManagingCursor(m_cursor);
    		m_cursor.close();
    		m_cursor = null;
		}

		// Name order uses ite_name and hides the badge.
		m_cursor  = m_serviceDB.getAllItemsListInfoSortedNMC(m_platformID, "ite_name");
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
		        String[] from = { "ite_name", "ite_pictureURI"};
		        int[] to = { R.id.text, R.id.image };

				m_adapter = new AdapterListItem(getActivity(), 
						m_serviceDB, R.layout.list_row, m_cursor, from, to,
						AdapterListBase.USE_NO_BADGE);
				m_gridview.setAdapter(m_adapter);
			}
		}
	}

	@Override
	public void setTitle()
	{
		// Only the list on show names its sort in the title.
		if (isHidden())
			return;

		// Each of the three sort constants picks a title string; other values change nothing.
		switch(m_sortedBy)
		{
			case SORT_NUM:
				getActivity().setTitle(getResources().getString(R.string.item_sorted_numerically));
				break;
			case SORT_TYPE:
				getActivity().setTitle(getResources().getString(R.string.item_sorted_by_type));
				break;
			case SORT_ALPHA:
				getActivity().setTitle(getResources().getString(R.string.item_sorted_alphabetically));
				break;
		}
	}

	@Override
	public void onDBOpen()
	{
		if(m_serviceDB != null)
		{
			// Detaches this fragment as a database listener before loading.
			m_serviceDB.removeDBListener(this);
		}

		SherlockFragmentActivity activity = getSherlockActivity();
		if(activity != null)
		{
			// Preference key PrefsItemSort, default bytype; compareTo returning 0 means the
			// strings are equal.
			String pref_item_sort = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getString("PrefsItemSort", "bytype");
			if(pref_item_sort.compareTo("numerically") == 0)
			{
				sortItemsNumerically();
			}
			else if(pref_item_sort.compareTo("alphabetically") == 0)
			{
				sortItemsAlphabetically();
			}
			else
			{
				// Unknown or default values fall back to the type sort.
				sortItemsByType();
			}
		}
	}
}
