package com.garlero.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * {@link BroadcastReceiver} for handling registration and push
 * notifications.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Receives intent from GCM and starts a service processing it.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		// start the service
		GCMServiceBase.runIntentInService(context, intent);
		// set the receiver as successful
		setResult(Activity.RESULT_OK, null, null);
	}
}
