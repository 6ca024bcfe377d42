/*
 * Passes error messages and their throwable straight on to android.util.Log.e.
 */
package com.garlero.logging;

import android.util.Log;

/**
 * Logging front of the library; messages are handed on to android.util.Log.
 */
public class RSLog {

	public static void e(String tag, String msg, Throwable throwable) {
		Log.e(tag, msg, throwable);
	}
}
