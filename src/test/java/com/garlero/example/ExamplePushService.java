/*
 * Records the text of each push message it handles in a shared static list.
 */
package com.garlero.example;

import android.content.Intent;

import com.garlero.gcm.GCMServiceBase;

import java.util.ArrayList;
import java.util.List;

/** An app's push service: it keeps the text of each message it handles. */
public class ExamplePushService extends GCMServiceBase {
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final List<String> MESSAGES = new ArrayList<String>();

	public ExamplePushService() {
		super("ExamplePushService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// onHandleIntent runs on the IntentService worker thread while the test reads the list, so
		// additions are synchronized.
		synchronized (MESSAGES) {
			MESSAGES.add(intent.getStringExtra("message"));
		}
	}
}
