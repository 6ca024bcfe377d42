/*
 * Keeps the splash up while it binds to ServiceDB, asks it which data files are new and, if the
 * user agrees or a setting allows it, has it import them with progress shown. The service's
 * callbacks arrive on its worker threads, so dialog and progress work is posted to mHandler. Every
 * path that ends the wait sets m_initFinished, which the splash base reads through isInitFinished.
 * m_firstImport is worked out before an import starts and read when it finishes.
 */
package com.garlero.rsorca.lib;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.garlero.ActivitySplashScreenCompatBase;
import com.garlero.Utils;
import com.garlero.rsorca.BuildConfig;
import com.garlero.rsorca.lib.db.IDataUpdateListener;
import com.garlero.rsorca.lib.db.ServiceDB;

import java.util.List;

/**
 * Launcher: the splash stays up while the data files that are new on the server are imported,
 * then the main screen opens.
 */
public class ActivitySplashScreen extends ActivitySplashScreenCompatBase implements IDataUpdateListener
{
	/** Set once nothing more is awaited; the splash timer thread reads it. */
	private volatile boolean m_initFinished = false;
	/** True when the running import is the first one, so nothing was imported before. */
	private boolean m_firstImport = false;
	private boolean m_isBound = false;
	protected ServiceDB.DBBinder m_serviceDB = null;

	private final ServiceConnection m_serviceConnection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			m_serviceDB = (ServiceDB.DBBinder) service;
			// The listener is added before the check or download starts, so no callback is missed.
			m_serviceDB.addDataUpdateListener(ActivitySplashScreen.this);

			if (BuildConfig.DEBUG)
			{
				// Debug builds skip the file-name check and its dialog.
				m_serviceDB.downloadDebugDataFromServerAsync();
			}
			else
			{
				setProgressBarText(getString(R.string.ss_getting_filenames_from_server));
				m_serviceDB.checkForDataOnServerAsync();
			}
		}

		public void onServiceDisconnected(ComponentName name)
		{
			m_serviceDB = null;
		}
	};

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		m_intentToLaunch = new Intent(this, ActivityMainScreen.class);

		// The free version offers the paid one on each start.
		if (!ApplicationOrca.IS_PAID)
		{
			getSettings().edit().putBoolean("PrefsShowDlgBuyApp", true).commit();
		}

		if (Utils.IsConnectedToNetwork(this))
		{
			showProgressBar();
			setProgressBarStyle(true);
			m_isBound = bindService(new Intent(this, ServiceDB.class), m_serviceConnection, Context.BIND_AUTO_CREATE);
		}
		else
		{
			showProgressBar();
			setProgressBarText(getString(R.string.no_network_available));
			// Without a network nothing is awaited, so the splash may go on at once.
			m_initFinished = true;
		}
	}

	@Override
	protected void onDestroy()
	{
		if (m_isBound)
		{
			if (m_serviceDB != null)
			{
				// The listener is removed before unbinding, while m_serviceDB still refers to the
				// bound service.
				m_serviceDB.removeDataUpdateListener(this);
			}
			unbindService(m_serviceConnection);
		}

		super.onDestroy();
	}

	@Override
	protected Boolean isInitFinished()
	{
		return m_initFinished;
	}

	private SharedPreferences getSettings()
	{
		return PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	}

	// The IDataUpdateListener methods are called on ServiceDB's worker threads.

	@Override
	public void onCheckForDataOnServer(final List<String> results)
	{
		// Null or empty means there are no new files, so there is nothing to import.
		if (results == null || results.isEmpty())
		{
			m_initFinished = true;
		}
		else if (getSettings().getBoolean("PrefsAlwaysDownloadData", false))
		{
			downloadData(results);
		}
		else
		{
			// The dialog must be built on the main thread, so it is posted through mHandler
			// instead of being built on the worker thread.
			mHandler.post(new Runnable()
			{
				public void run()
				{
					askDownloadData(results);
				}
			});
		}
	}

	private void askDownloadData(final List<String> filenames)
	{
		// The dialog cannot be cancelled, so only Yes or No closes it; No ends the wait without
		// importing.
		new AlertDialog.Builder(this)
			.setTitle(R.string.ss_datadlg_title)
			.setMessage(R.string.ss_datadlg_ask_download_data)
			.setCancelable(false)
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					downloadData(filenames);
				}
			})
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					m_initFinished = true;
				}
			})
			.show();
	}

	private void downloadData(List<String> filenames)
	{
		// A missing PrefsLastFileImported reads as the default of length zero, which marks this
		// import as the first.
		m_firstImport = getSettings().getString("PrefsLastFileImported", "").length() == 0;
		// m_serviceDB must be connected here; both callers are reached only after
		// onServiceConnected has set it.
		m_serviceDB.downloadDataFromServerAsync(filenames);
	}

	@Override
	public void setNodeCount(final int count)
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				setProgressBarMax(count);
			}
		});
	}

	@Override
	public void onDownloadDataProgress(final int percentage)
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				setProgressBarProgress(percentage);
			}
		});
	}

	@Override
	public void onDownloadDataProgress(String message)
	{
		setProgressBarText(message);
	}

	@Override
	public void onDownloadDataFinish()
	{
		// The help opens once on the main screen after the first import.
		if (m_firstImport)
		{
			// The flag is stored before m_initFinished is set, so it is in place before the main
			// screen can open.
			getSettings().edit().putBoolean("PrefsShowDlgHelp", true).commit();
		}
		m_initFinished = true;
	}
}
