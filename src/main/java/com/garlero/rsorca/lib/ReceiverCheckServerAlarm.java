/*
 * Broadcast receiver that answers only the check-server action, the one the daily alarm sends, by
 * starting ServiceDB with its check-server action; it ignores every other action.
 */
package com.garlero.rsorca.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garlero.rsorca.lib.db.ServiceDB;

public class ReceiverCheckServerAlarm extends BroadcastReceiver {

	public static final String	CHECK_SERVER_ACTION	= "com.garlero.rsorca.ACTION";

	/*
	 * (non-Javadoc)
	 *
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
	 *      android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intentIn) {
		String		strAction	= intentIn.getAction();
		// Calling equals on the constant means a null action is simply ignored instead of
		// throwing.
		if (ReceiverCheckServerAlarm.CHECK_SERVER_ACTION.equals(strAction)) {
			Intent		intent	= new Intent(context, ServiceDB.class);
			intent.setAction(ServiceDB.ACTION_CHECK_SERVER);
			context.startService(intent);
		}
	}

}
