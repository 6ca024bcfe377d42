/*
 * Shows the mob list for one platform as a ListView backed by a cursor adapter that is rebuilt or
 * refed on every sort. When the database opens, onDBOpen reads the saved sort preference and runs
 * one of the two sort routines. Each routine closes the previous cursor and queries mobs ordered
 * by the matching column. It then either swaps the new cursor into the existing adapter or creates
 * the adapter, and updates the activity title. Tapping a row plays a grow, fade and move animation
 * on it and reports the row id to the selection listener when the scale part ends.
 */
package com.garlero.rsorca.lib.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.garlero.rsorca.lib.R;
import com.garlero.rsorca.lib.db.adapter.AdapterListBase;
import com.garlero.rsorca.lib.db.adapter.AdapterListMob;
import com.garlero.rsorca.lib.utils.AlertDialogFragment;

public class FragmentListMob extends FragmentListBase 
{
	private final static String TAG = FragmentListMob.class.getName();
	public final static String TAG_LIST_STATIC = "TAG_LIST_MOB";

	// variables
	ListView m_lstvw = null;
	
    public FragmentListMob()
    {
    	super();
    	// Set after super() so this list is tagged with TAG_LIST_STATIC.
    	TAG_LIST = TAG_LIST_STATIC;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		Log.i(TAG, "onCreateView");
		FrameLayout frmlyt = (FrameLayout) inflater.inflate(R.layout.piece_list_view, container, false);
		m_lstvw = (ListView) frmlyt.findViewById(R.id.lstvw_Mobs);
	
		// The selection is not reported at the click itself but from the animation listener, so
		// the row visibly expands before the listener acts.
		m_lstvw.setOnItemClickListener(new AdapterView.OnItemClickListener()
    	{
    		public void onItemClick(AdapterView<?> parent, final View v, int position, long id) 
    		{
    			// Copied into a final local so the animation listener below can still read the row
    			// id when it fires later.
    			final long 	ID = id;
    			int 		cellWidth = v.getWidth();
    			int 		cellHeight = v.getHeight();
    			
    			// true makes the three animations share one interpolator; fill-after is off so the
    			// row returns to its normal look once the set ends. Each child keeps its own
    			// duration: the fade runs 1000 ms while the scale and move take 400 ms.
    			AnimationSet set = new AnimationSet(true);
    			set.setFillAfter(false);

    			Animation animAlpha = new AlphaAnimation(1.0f, 0.0f);
    			animAlpha.setDuration(1000);
    			set.addAnimation(animAlpha);

    			// Grows the row to six times its size in both directions around its own centre;
    			// for a 300x80 row the pivot is (150, 40).
    			Animation animScale = new ScaleAnimation(
    					1.0f, 6.0f, 1.0f, 6.0f,
    					cellWidth/2, cellHeight/2);
    			animScale.setDuration(400);
    			// The callback is tied to the scale, so the selection fires at about 400 ms while
    			// the 1000 ms fade is still running.
    			animScale.setAnimationListener(new Animation.AnimationListener()
    			{
					public void onAnimationStart(Animation animation) 
					{}

					public void onAnimationRepeat(Animation animation) 
					{}

					public void onAnimationEnd(Animation animation) 
					{
						m_onSelectedListener.onSelected(3, ID);
					} 
    			});
    			set.addAnimation(animScale);

    			ListView lstvw_Mobs = m_lstvw;
    			// Distances that move the row centre onto the list centre. Example: list 480x800,
    			// row at left 0, top 100, size 480x96: xDelta = 240 - 0 - 240 = 0 and yDelta = 400
    			// - 100 - 48 = 252, so the row slides 252 px down.
    			float xDelta = (lstvw_Mobs.getWidth()/2) - v.getLeft() - (cellWidth/2);
    			float yDelta = (lstvw_Mobs.getHeight()/2) - v.getTop() - (cellHeight/2);

    			Animation animCenter = new TranslateAnimation(
    			    Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, xDelta, 
    			    Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, yDelta);
    			animCenter.setDuration(400);
    			set.addAnimation(animCenter);

    			// setAnimation only attaches the set; the invalidate asks for a redraw so the
    			// animation starts playing.
    			v.setAnimation(set);
    			v.invalidate();
    		}
    	});
    	
		return frmlyt;
	}
	 
    @Override
    public void onResume() 
    {
        super.onResume();

        // The sort routines also attach a newly created adapter, so this mainly reattaches the
        // adapter to a list view that onCreateView recreated.
        m_lstvw.setAdapter(m_adapter);
        m_lstvw.invalidate();
        setTitle();
    }

	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        Log.i(TAG, "OnCreateOptionsMenu");
        inflater.inflate(R.menu.lstfrg_options_menu, menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        Log.i(TAG, "onOptionsItemSelected");
        boolean rtn = false;
        
        // Only the sort item is handled; returning false for any other item leaves it to other
        // menu handlers.
        if (item.getItemId() == R.id.lstfrg_option_item_sort)
        {
        	showDialog();
        	rtn = true;
        }
        
        return rtn;
    }

    void showDialog() 
    {
		// The dialog gets its title and choices as resource ids in this bundle; choice 0 sorts by
		// type, choice 1 alphabetically, and any other position does nothing.
		Bundle args = new Bundle();
		args.putInt("title", R.string.lstfrg_sortdlg_title);
		args.putInt("items", R.array.prefs_mob_sort);
        
		// DialogFragment.show() will take care of adding the fragment in a transaction.
	    DialogFragment newFragment = AlertDialogFragment.newInstance(new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				switch (which)
                {
		            case 0 : 
		            	sortMobsByType();
		            	break;
		            case 1 :
		            	sortMobsAlphabetically();
		            	break;
                }
			}}, args);
	    newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
    }
    
    private void sortMobsByType()
    {
    	// Set before setTitle so the title names the new order.
    	m_sortedBy = SORT_TYPE;
    	setTitle();
		
		Activity activity = getActivity();
		
		// Requery and set the changes.
    	if (m_cursor != null)
    	{		
    		// The old cursor is released from activity management before it is closed, so the
    		// activity no longer tracks a closed cursor.
    		activity.stopManagingCursor(m_cursor);
    		m_cursor.close();
    		m_cursor = null;
    	}
    	// Type order is taken from the mob_motID column.
    	m_cursor = m_serviceDB.getAllMobsSortedNMC(m_platformID, "mob_motID");
    	if (m_cursor != null)
    	{
    		activity.startManagingCursor(m_cursor);
			
    		// An existing adapter is kept and given the new cursor. The type badge goes with type order.
    		if (m_adapter != null)
    		{
        		m_adapter.changeCursor(m_cursor);
        		// The type badge is switched on together with type order, so rows show their type
        		// when grouped by it.
        		m_adapter.setBadgeToUse(AdapterListBase.USE_TYPE_BADGE);
    		}            
    		else
    		{
        		// Maps the name and picture columns onto the row's text and image views.
        		String[] from = new String[] { "mob_name", "mob_pictureURI" };
        		int[] to = new int[] { R.id.text, R.id.image };
	    		// Create mobs adapter.
	    		m_adapter = new AdapterListMob(activity, m_serviceDB, R.layout.list_mob_row, m_cursor, from, to, AdapterListBase.USE_TYPE_BADGE);
	    		m_lstvw.setAdapter(m_adapter);
    		}
    	}    	
    }
    
    private void sortMobsAlphabetically()
    {
    	// SORT_ALPHA, not the dialog position 1, matches the cases in setTitle.
    	m_sortedBy = SORT_ALPHA;
        setTitle();
    	
		Activity activity = getActivity();
		
    	// Requery and set the changes.
    	if (m_cursor != null)
    	{
    		activity.stopManagingCursor(m_cursor);
    		m_cursor.close();
    		m_cursor = null;
    	}
    	// Same steps as sortMobsByType, but ordered by mob_name and with no badge.
    	m_cursor = m_serviceDB.getAllMobsSortedNMC(m_platformID, "mob_name");
		if (m_cursor != null)
    	{
    		activity.startManagingCursor(m_cursor);
			
    		if (m_adapter != null)
    		{
        		m_adapter.changeCursor(m_cursor);
        		m_adapter.setBadgeToUse(AdapterListBase.USE_NO_BADGE);
    		}
    		else
    		{
        		String[] from = new String[] { "mob_name", "mob_pictureURI" };
        		int[] to = new int[] { R.id.text, R.id.image };
	    		// Create mobs adapter.
	    		m_adapter = new AdapterListMob(activity, m_serviceDB, R.layout.list_mob_row, m_cursor, from, to, AdapterListBase.USE_NO_BADGE);
	    		m_lstvw.setAdapter(m_adapter);
    		}
    	}    	
    }
    
	@Override
	public void setTitle()
	{
		// Only the list on show names its sort in the title.
		if (isHidden())
			return;

		// A value other than SORT_TYPE or SORT_ALPHA leaves the title unchanged.
		switch (m_sortedBy)
		{
			case SORT_TYPE   	: getActivity().setTitle(getResources().getString(R.string.mob_sorted_by_type)); break;
			case SORT_ALPHA 		: getActivity().setTitle(getResources().getString(R.string.mob_sorted_alphabetically)); break;
		}
	}
	
	@Override
	public void onDBOpen()
	{
		// Detaches this fragment from the binder's listeners before loading the list.
		if (m_serviceDB != null)
			m_serviceDB.removeDBListener(this);

		// Null when the fragment is not attached to an activity; then nothing is loaded.
		Activity activity = getSherlockActivity();
		if (activity != null)
		{
			// Load the current sorting from preferences
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
	    	// Any stored value other than exactly "alphabetically", including the "bytype" default
	    	// used when nothing is stored, gives type order.
	    	String sort = sharedPref.getString("PrefsMobSort", "bytype");
	    	if (sort.compareTo("alphabetically") == 0)
	    		sortMobsAlphabetically();
	    	else
	    		sortMobsByType();
		}
	}
}
