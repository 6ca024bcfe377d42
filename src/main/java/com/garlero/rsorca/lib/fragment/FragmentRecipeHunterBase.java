/*
 * Base for a recipe-hunter inventory grid in which each cell is a piece with a quantity that a tap
 * raises and a long tap lowers. onStart binds to ServiceDB; once connected, the fragment registers
 * as a database listener and asks for the database to open. onDBOpen then has the subclass fill
 * m_pieces, builds an AdapterInventory over that list and sorts it by the saved preference.
 * onPause has the subclass write quantities back and onStop unbinds. Subclasses provide loadPieces
 * and savePieces and set TAG_INVENTORY and m_pieceType.
 */
package com.garlero.rsorca.lib.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.garlero.rsorca.lib.ActivityRecipeHunter;
import com.garlero.rsorca.lib.OnSelectedListener;
import com.garlero.rsorca.lib.R;
import com.garlero.rsorca.lib.db.ServiceDB;
import com.garlero.rsorca.lib.db.adapter.AdapterInventory;
import com.garlero.rsorca.lib.db.adapter.InventoryPiece;
import com.garlero.rsorca.lib.utils.AlertDialogFragment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class FragmentRecipeHunterBase extends SherlockFragment implements OnSelectedListener, ServiceDB.DBListener
{
	private final static String TAG = FragmentRecipeHunterBase.class.getSimpleName();
	
	// interface for telling when we are being clicked.
	public interface IRecipeHunterClickListener
	{
		/**
		 * Both callbacks are triggered from the options menu; the host activity supplies what they
		 * do.
		 */
		public void onClearAll();
		public void onDoResults();
	}
	
	// variables
	public String TAG_INVENTORY = null;
	/**
	 * Stays -1 until a subclass constructor sets its own piece type.
	 */
	public int    m_pieceType = -1;
	
	protected int 						DLG_SORT = 1;
	
	protected AdapterInventory 			m_adapter = null;
	protected GridView         			m_gridView = null;
	/**
	 * Owned by this fragment and handed to the adapter in onDBOpen; quantities are changed in
	 * place, so the adapter only needs notifyDataSetChanged afterwards.
	 */
	protected List<InventoryPiece> 		m_pieces = new ArrayList<InventoryPiece>();
	/**
	 * Set when the service connects and cleared if it disconnects.
	 */
	protected ServiceDB.DBBinder 		m_serviceDB = null;
	protected IRecipeHunterClickListener m_recipeHunterClickListener = null;
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not ActivityRecipeHunter, so this
		// fragment can only be attached to that activity.
		m_recipeHunterClickListener = (ActivityRecipeHunter)activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The fragment instance, and with it m_pieces and m_adapter, is kept across configuration
		// changes; the view is still recreated, which is why onResume reattaches the adapter.
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		SherlockFragmentActivity activity = getSherlockActivity();
		Intent dbIntent = new Intent(activity, ServiceDB.class);
		// Binding is asynchronous; m_serviceDB is only assigned once m_serviceConnection receives
		// onServiceConnected.
		activity.bindService(dbIntent, m_serviceConnection, Context.BIND_AUTO_CREATE);		
		
	} 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		Log.i(TAG, "onCreateView");
		m_gridView = (GridView) inflater.inflate(R.layout.recipe_hunter_piece_grid_view, container, false);
		return m_gridView;
	}

    @Override
    public void onResume() 
    {
        super.onResume();
        // m_adapter is null until onDBOpen has run once, and the grid is empty until then.
        m_gridView.setAdapter(m_adapter);
        m_gridView.invalidate();    
		// Re-registers for the database events that onPause stopped.
		if (m_serviceDB != null)
			m_serviceDB.addDBListener(this);
    }
    
    @Override    
    public void onPause()
    {
    	super.onPause();
    	// Quantities are written back on every pause, before the listener is removed.
    	savePieces();
		if (m_serviceDB != null)
			m_serviceDB.removeDBListener(this);
    }
    
    @Override    
    public void onStop()
    {
		super.onStop();
		Log.d(TAG, "onStop");
		// Pairs with the bindService call in onStart.
		getSherlockActivity().unbindService(m_serviceConnection);
    }
    
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        Log.i(TAG, "OnCreateOptionsMenu");
        inflater.inflate(R.menu.rcphntrfrg_options_menu, menu);
        Log.i(TAG, "OnCreateOptionsMenu OUT");
    }
    
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        Log.i(TAG, "onOptionsItemSelected");
        // Defaults to true; only items not matched here are passed to the superclass.
        boolean rtn = true;
        
        if (item.getItemId() == R.id.rcphntrfrg_option_item_sort)
        	showSortDialog();
        else if (item.getItemId() == R.id.rcphntrfrg_option_clear_all)
        	m_recipeHunterClickListener.onClearAll();
        else if (item.getItemId() == R.id.rcphntrfrg_option_show_results)
        	m_recipeHunterClickListener.onDoResults();
        else
        	rtn = super.onOptionsItemSelected(item);
        
        return rtn;
    }
    
	void showSortDialog() 
	{
		// Choice positions 0 to 3 select type, decimal value, name and quantity order; any other
		// position does nothing.
		Bundle args = new Bundle();
		args.putInt("title", R.string.lstfrg_sortdlg_title);
		args.putInt("items", R.array.prefs_inventory_sort);
        
		// DialogFragment.show() will take care of adding the fragment in a transaction.
	    DialogFragment newFragment = AlertDialogFragment.newInstance(new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int item) {
				switch (item)
                {
		            case 0 : 
		            	sortPiecesByType();
		            	break;
		            case 1 : 
		            	sortPiecesNumerically();
		            	break;
		            case 2 :
		            	sortPiecesAlphabetically();
		            	break;
		            case 3 :
		            	sortPiecesByQuantity();
		            	break;
                }
			}}, args);
	    newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
	}
	
	public List<InventoryPiece> getPieces()
	{
		return m_pieces;
	}
	
	/**
	 * Resets every quantity to 0 but keeps the pieces in the list; the adapter, if one exists, is
	 * told to redraw.
	 */
	public void clearPieces()
	{
		Iterator<InventoryPiece> iterator = m_pieces.iterator();
		InventoryPiece piece;
		while (iterator.hasNext())
		{
			piece = iterator.next();
			piece.quantity = 0;
		}
		if (m_adapter != null)
			m_adapter.notifyDataSetChanged();
	}

    /**
     * Ascending by decimalValue. Every sort routine uses m_adapter, which onDBOpen creates.
     */
    private void sortPiecesNumerically()
    {
    	m_adapter.sort(new Comparator<InventoryPiece>(){
    		public int compare(InventoryPiece object1, InventoryPiece object2) {
   				return (object1.decimalValue < object2.decimalValue ? -1 : (object1.decimalValue > object2.decimalValue ? 1 : 0));
    		}   	
    	});
    	m_adapter.notifyDataSetChanged();
    }
    
    /**
     * Ascending by type.
     */
    private void sortPiecesByType()
    {
    	m_adapter.sort(new Comparator<InventoryPiece>(){
    		public int compare(InventoryPiece object1, InventoryPiece object2) {
   				return (object1.type < object2.type ? -1 : (object1.type > object2.type ? 1 : 0));
    		}   	
    	});
    	m_adapter.notifyDataSetChanged();
    }
    
    /**
     * Uses String.compareTo, which compares character codes, so for example "Zinc" sorts before
     * "apple".
     */
    private void sortPiecesAlphabetically()
    {
    	m_adapter.sort(new Comparator<InventoryPiece>(){
    		public int compare(InventoryPiece object1, InventoryPiece object2) {
   				return object1.name.compareTo(object2.name);
    		}   	
    	});
    	m_adapter.notifyDataSetChanged();
    }
    
    /**
     * Largest quantity first: quantities 5, 0, 2 end up as 5, 2, 0.
     */
    private void sortPiecesByQuantity()
    {
    	m_adapter.sort(new Comparator<InventoryPiece>(){
    		public int compare(InventoryPiece object1, InventoryPiece object2) {
    			return (object1.quantity > object2.quantity ? -1 : (object1.quantity < object2.quantity ? 1 : 0));
    		}   	
    	});
    	m_adapter.notifyDataSetChanged();
    }
    
	/**
	 * position is used directly as an index into m_pieces, so it must match the order the adapter
	 * shows.
	 */
	@Override
	public void onClicked(int position)
	{
		// Update adapter count
		m_pieces.get(position).quantity++;
		m_adapter.notifyDataSetChanged();
	}
	
	/**
	 * Lowers a quantity by one but never below 0; the adapter is notified even when nothing
	 * changed.
	 */
	@Override
	public void onLongClicked(int position)
	{
		// Update adapter count
		if (m_pieces.get(position).quantity > 0)
			m_pieces.get(position).quantity--;
		m_adapter.notifyDataSetChanged();
	}	
	
	/**
	 * Rebuilds from scratch: old pieces are dropped, the subclass loads new ones, and a new
	 * adapter replaces any earlier one before the saved sort is applied.
	 */
	@Override
	public void onDBOpen()
	{
		// clear inventory
		m_pieces.clear();
		
		// Now load pieces from database.
		loadPieces();
		
		// Set the adapter for our grid view.
		m_adapter = new AdapterInventory(getActivity(), R.layout.recipe_hunter_row, m_pieces, this);
		m_gridView.setAdapter(m_adapter);
		m_gridView.invalidate();
		
		// Now sort by whatever our prefs say it is.
    	// Load the current sorting from preferences
		Activity activity = getActivity();
    	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
    	// The stored value selects the sort; "bytype" is used when nothing is stored, and any
    	// unrecognised value falls through to quantity order.
    	String sort = sharedPref.getString("PrefsInventorySort", "bytype");
    	if (sort.compareTo("bytype") == 0)
    		sortPiecesByType();
    	else if (sort.compareTo("numerically") == 0)
    		sortPiecesNumerically();
    	else if (sort.compareTo("alphabetically") == 0)
    		sortPiecesAlphabetically();
    	else
    		sortPiecesByQuantity();
	}
	
	/**
	 * The other database events need no action in this fragment.
	 */
	@Override
	public void onDBClose(){}
	
	@Override
	public void onDBAsyncQueryUpdate(int ID){}	

	@Override
	public void onDBAsyncQueryFinish(int ID, Cursor cursor){}
	
	protected abstract void loadPieces();
	protected abstract void savePieces();
	
	// ServiceConnections 			
	private final ServiceConnection m_serviceConnection = new ServiceConnection()
	{
		 // Registers before calling openDB so this fragment is already listening when the open is
		 // reported.
		 public void onServiceConnected(ComponentName className, IBinder service) 
		 {
			 Log.v(TAG, "onServiceConnected");
			 m_serviceDB = (ServiceDB.DBBinder) service;
			 m_serviceDB.addDBListener(FragmentRecipeHunterBase.this);
			 m_serviceDB.openDB();
		 }
	 
		 public void onServiceDisconnected(ComponentName className) 
		 {
			 m_serviceDB = null;
		  }
	};	
}
