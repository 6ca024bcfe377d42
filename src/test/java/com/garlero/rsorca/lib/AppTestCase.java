/*
 * Brings up the data server and ServiceDB before each test and stops the server after it, so every
 * subclass test starts on a fresh database. m_binder is the handle the tests use to query and
 * change rows. pcLists and openPcLists open the PC platform's lists, the latter only after the
 * sample data has been imported.
 */
package com.garlero.rsorca.lib;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garlero.rsorca.lib.db.Platform;
import com.garlero.rsorca.lib.db.ServiceDB;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.UUID;

/**
 * A test of the app on a fresh database, with the data server stand-in serving the sample data
 * and ServiceDB running.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected HttpServer m_server;
	protected ServiceDB m_service;
	protected ServiceDB.DBBinder m_binder;

	@Before
	public void startHost() throws Exception {
		m_server = AppHost.startDataServer(new File("stubs/data"));
		m_service = AppHost.startServiceDB();
		// The tests' binder comes from the service's onBind, just as the binder handed to
		// bindService did.
		m_binder = (ServiceDB.DBBinder) m_service.onBind(null);
	}

	@After
	public void stopHost() {
		// Stopping with a delay of 0 ends the server at once, so the next test can serve on the
		// same port.
		m_server.stop(0);
	}

	/** The intent that opens the piece lists of the PC platform, as its button does. */
	protected Intent pcLists() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityList.class);
		intent.putExtra(ActivityList.INTENT_PLATFORM_ID,
				m_binder.getID(new Platform(), UUID.fromString("F7F18F1B-2B7C-4B2C-91EB-49A05B5180C9")));
		return intent;
	}

	/** Imports the sample data and opens the PC platform's piece lists, as its button does. */
	protected ActivityController<ActivityList> openPcLists() throws Exception {
		AppHost.importData(m_service);
		// The import runs before the lists open, so their first query already sees the sample
		// rows.
		ActivityController<ActivityList> lists = Robolectric.buildActivity(ActivityList.class, pcLists()).setup();
		AppHost.idle();
		return lists;
	}

	protected static SharedPreferences settings() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}
}
