/*
 * Base for list fragments that read from the ServiceDB service. Each one binds to the service
 * while started, registers itself as a DBListener when the binder arrives and asks the service to
 * open the database. The host activity must implement OnSelectedListener, which is checked on
 * attach. The DBListener callbacks are empty here for subclasses to override, and setTitle runs
 * whenever the fragment becomes visible again.
 */
package com.garlero.rsorca.lib.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.garlero.rsorca.lib.db.ServiceDB;
import com.garlero.rsorca.lib.db.adapter.AdapterListBase;

public abstract class FragmentListBase extends SherlockFragment implements ServiceDB.DBListener {
	/**
	 * Implemented by the host activity to learn which row was chosen, by position and by ID.
	 */
	public interface OnSelectedListener {
		public void onSelected(int i, long id);
	}
	
	/**
	 * Sort modes for subclasses. m_sortedBy starts at -1, which matches none of them.
	 */
	protected static final int SORT_TYPE = 0;
	protected static final int SORT_NUM = 1;
	protected static final int SORT_ALPHA = 2;
	
	public String TAG_LIST = null;
	
	// Cursor con los datos
    protected Cursor m_cursor = null;
    
    // Adaptador
	protected AdapterListBase m_adapter = null;
    
	protected OnSelectedListener m_onSelectedListener = null;
	
    /**
     * Null until the service connects and again after it disconnects, so code that reads it has to
     * allow for null.
     */
    protected ServiceDB.DBBinder m_serviceDB = null;
    
    protected int m_sortedBy = -1;
    protected long m_platformID = -1;
    
    private final ServiceConnection m_serviceConnection = new ServiceConnection() {
		
		public void 
		onServiceConnected(ComponentName className, IBinder service) {
			Log.v(TAG_LIST, "onServiceConnected");
			
			m_serviceDB = (ServiceDB.DBBinder)service;
			// The fragment is registered before it asks for openDB, so the listener is in place
			// for the open notification.
			m_serviceDB.addDBListener(FragmentListBase.this);
			m_serviceDB.openDB();
		}
		
		public void 
		onServiceDisconnected(ComponentName arg0) {
			m_serviceDB = null;
		}
	};
    
    @Override
	public void
    onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(TAG_LIST, "onAttach");        
        
        try {
        	m_onSelectedListener = (OnSelectedListener)activity;
        } catch(ClassCastException ex) {
            // Rethrown with a message that names the activity, so a host that does not implement
            // the interface fails at attach time rather than on the first selection.
            throw new ClassCastException(activity.toString() + " must implement OnSelectedListener");
        }
    }
	
	@Override
	public void 
	onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A retained instance keeps its cursor, adapter and settings across configuration changes
		// of the activity.
		setRetainInstance(true);
        setHasOptionsMenu(true);
	}
	
	@Override
	public void 
	onStart() {
		super.onStart();
		
		SherlockFragmentActivity activity = getSherlockActivity();
		
		Intent iDB = new Intent(activity, ServiceDB.class);
		
		// Paired with unbindService in onStop. BIND_AUTO_CREATE starts the service if it is not
		// already running.
		activity.bindService(iDB, m_serviceConnection, android.content.Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void 
	onStop() {
		super.onStop();
		Log.d(TAG_LIST, "onStop");
		
		SherlockFragmentActivity activity = getSherlockActivity();
		
		activity.unbindService(m_serviceConnection);
	}
	
	public abstract void
	setTitle();
	
	@Override
	public void
	onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		// A list coming into view names its sort in the title again.
		if (!hidden) {
			setTitle();
		}
	}
	
	// ########### DBListener interface methods -->
	@Override
	public void
	onDBOpen() {
	}
	
	@Override
	public void
	onDBClose() {	
	}
	
	@Override
	public void
	onDBAsyncQueryUpdate(int token) {
	}
	
	@Override
	public void
	onDBAsyncQueryFinish(int token, Cursor cursor) {
	}
	// <-- DBListener interface methods ###########
	
	public void
	setPlatformID(long platformID) {
		// Only stores the ID; nothing in this class reloads the list when it changes.
		m_platformID = platformID;
	}
}
