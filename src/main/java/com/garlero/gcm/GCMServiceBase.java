/*
 * Forwards a received push intent to the service in the app's own package whose filter matches the
 * intent's action. The app's subclass then handles that intent in onHandleIntent on
 * IntentService's worker thread.
 */
package com.garlero.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

/**
 * Base of the app's own service that handles a push message. The app's service extends it,
 * handles the message in onHandleIntent and is declared with an intent-filter for the push
 * action it handles.
 */
public abstract class GCMServiceBase extends IntentService {

	private static final String TAG = GCMServiceBase.class.getSimpleName();

	public GCMServiceBase(String name) {
		super(name);
	}

	/**
	 * Hands a received push intent to the app's own service for its action, and starts it.
	 */
	static void runIntentInService(Context context, Intent intent) {
		Intent serviceIntent = new Intent(intent);
		// Clearing the component makes the copy resolve by its action and filters, and setPackage
		// limits the match to this app's services.
		serviceIntent.setComponent(null);
		serviceIntent.setPackage(context.getPackageName());

		ResolveInfo resolveInfo = context.getPackageManager().resolveService(serviceIntent, 0);
		// When no service matches, the message is logged and dropped.
		if (resolveInfo == null) {
			Log.e(TAG, "no service of " + context.getPackageName() + " handles " + intent.getAction());
			return;
		}
		serviceIntent.setClassName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name);
		context.startService(serviceIntent);
	}
}
