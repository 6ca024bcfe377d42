/*
 * Builds an explicit intent for its Worker carrying the two numbers, and starts it through
 * startIntent; sum returns the request id that startIntent gives.
 */
package com.garlero.example;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.garlero.REST.requestmanager.RESTRequestManager;

/** Requests the sum of two numbers from a worker service. */
public class ExampleRequestManager extends RESTRequestManager {
	public static final int WORKER_SUM = 1;

	public ExampleRequestManager(Context context) {
		super(context);
	}

	public int sum(int a, int b) {
		Intent intent = new Intent(mContext, Worker.class);
		intent.putExtra("a", a);
		intent.putExtra("b", b);
		return startIntent(intent, WORKER_SUM);
	}

	/** The worker: answers a request through the receiver the manager attached to it. */
	public static class Worker extends IntentService {
		public Worker() {
			super("Worker");
		}

		@Override
		protected void onHandleIntent(Intent intent) {
			// The receiver and request id are read under the keys the manager attaches them with,
			// and the id goes back so the result is matched to its request.
			ResultReceiver receiver = intent.getParcelableExtra("com.garlero.REST.extras.receiver");
			Bundle result = new Bundle();
			result.putInt(RECEIVER_EXTRA_REQUEST_ID, intent.getIntExtra("com.garlero.REST.extras.requestId", 0));
			// Example: a = 2 and b = 3 send "5" with RESULT_OK.
			result.putString(RECEIVER_EXTRA_PAYLOAD, String.valueOf(intent.getIntExtra("a", 0) + intent.getIntExtra("b", 0)));
			receiver.send(android.app.Activity.RESULT_OK, result);
		}
	}
}
