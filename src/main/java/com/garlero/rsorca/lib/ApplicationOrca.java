/*
 * Reads the paid flag from resources when the application starts; other classes then read it
 * through IS_PAID.
 */
package com.garlero.rsorca.lib;

import android.app.Application;

/**
 * The application: holds the settings the whole app reads.
 */
public class ApplicationOrca extends Application
{
	/** Base URL of the data server; it points at this machine, where the data server listens. */
	public static final String WEBSERVER_URL = "http://localhost:8642";

	/** True in the paid version; read from R.bool.isPaid when the application starts. */
	public static boolean IS_PAID = false;

	@Override
	public void onCreate()
	{
		super.onCreate();

		// Application.onCreate runs before any activity, so the splash screen already sees the
		// final value.
		IS_PAID = getResources().getBoolean(R.bool.isPaid);
	}
}
