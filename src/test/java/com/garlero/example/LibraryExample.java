/*
 * Runs the three library uses in one test, each followed by the host's part. The board's touches
 * are dispatched through the window. After push and sum, startNextService creates the service that
 * was asked for, and idleUntil runs the main looper until the result is in.
 */
package com.garlero.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.garlero.R;
import com.garlero.REST.requestmanager.RESTRequestManager;
import com.garlero.gcm.GCMBroadcastReceiver;
import com.garlero.tileengine.Tile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * An example program for the com.garlero library, under Robolectric: a tile of a small board is
 * dragged to another cell, a push message reaches the app's push service, and a REST request's
 * result reaches its listener. Robolectric plays Android's part; this class does the rest of the
 * host's part (the window, the touches, the manifest entry of the push service, and the start of
 * the services asked for).
 *
 * mvn -q test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

	/** Shows a board of 8 x 6 tiles of 32 pixels in a window. */
	public static ExampleBoard showBoard() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ExampleBoard board = new ExampleBoard(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.tileSizeX, "32").addAttribute(R.attr.tileSizeY, "32")
				.addAttribute(R.attr.TileCountX, "8").addAttribute(R.attr.TileCountY, "6").build());
		// 8 x 6 tiles of 32 pixels take 256 x 192, more than the 200 x 150 frame, so part of the
		// board lies outside it.
		activity.setContentView(board, new FrameLayout.LayoutParams(200, 150));
		// Idling lets pending main-looper work, such as layout, finish before the board is used.
		shadowOf(Looper.getMainLooper()).idle();
		return board;
	}

	/** Touches the window at the board's (x, y). */
	public static void touch(ExampleBoard board, int action, int x, int y) {
		// Idling first finishes pending layout, so the board's place in the window is current.
		shadowOf(Looper.getMainLooper()).idle();
		int[] location = new int[2];
		board.getLocationInWindow(location);
		long now = SystemClock.uptimeMillis();
		// The board's (x, y) becomes a window point by adding the board's place in the window.
		MotionEvent event = MotionEvent.obtain(now, now, action, location[0] + x, location[1] + y, 0);
		board.getRootView().dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags a tile by its middle to the board's (x, y) and lets it go there. */
	public static void drag(ExampleBoard board, Tile tile, int x, int y) {
		// Example: a 32-pixel tile at left 0 and top 0 is grabbed at (16, 16).
		touch(board, MotionEvent.ACTION_DOWN, tile.getLeft() + tile.getWidth() / 2, tile.getTop() + tile.getHeight() / 2);
		touch(board, MotionEvent.ACTION_MOVE, x, y);
		touch(board, MotionEvent.ACTION_UP, x, y);
	}

	/** Sends a push message the way the push service does, to the receiver the app registers. */
	public static void push(String message) {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName service = new ComponentName(app, ExamplePushService.class);
		// The service and its action filter are registered with the package manager, so
		// runIntentInService can resolve a service for the push action.
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
		shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(ExamplePushService.ACTION_RECEIVE));
		// The receiver is registered for the same action, so the ordered broadcast reaches it when
		// the looper idles.
		app.registerReceiver(new GCMBroadcastReceiver(), new IntentFilter(ExamplePushService.ACTION_RECEIVE));

		app.sendOrderedBroadcast(new Intent(ExamplePushService.ACTION_RECEIVE).putExtra("message", message), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Creates and starts the service the app asked for last; returns its class name, or null. */
	public static String startNextService() throws Exception {
		// Each call takes one recorded start request and removes it. The intent must name its
		// component, as the intents from runIntentInService and sum do.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (intent == null) {
			return null;
		}
		@SuppressWarnings("unchecked")
		Class<? extends Service> serviceClass = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		// startCommand hands the intent to the service as start id 1, and an IntentService then
		// handles it on its worker thread.
		Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1);
		return serviceClass.getName();
	}

	/** Keeps the main looper delivering until the condition holds. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// If the condition still fails after 10 seconds, the wait ends with an AssertionError.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			// The short sleep gives worker threads time to run between looper passes.
			Thread.sleep(5);
		}
	}

	@Test
	public void run() throws Exception {
		ExampleBoard board = showBoard();
		Tile tile = board.addTile(0xFFF44336);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Tile at " + board.convertScreenToMatrix(tile.getLeft(), tile.getTop()));
		// 3 * 32 + 10 = 106 and 2 * 32 + 20 = 84, which lie in column 3, row 2 of the unscrolled
		// board.
		drag(board, tile, 3 * 32 + 10, 2 * 32 + 20);
		System.out.println("Tile dragged to " + board.convertScreenToMatrix(tile.getLeft(), tile.getTop()));

		push("Hello");
		startNextService();
		idleUntil(() -> !ExamplePushService.MESSAGES.isEmpty());
		System.out.println("Push message handled: " + ExamplePushService.MESSAGES);

		final Bundle[] result = new Bundle[1];
		ExampleRequestManager requests = new ExampleRequestManager(RuntimeEnvironment.getApplication());
		RESTRequestManager.OnRequestFinishedListener listener = new RESTRequestManager.OnRequestFinishedListener() {
			public void onRequestFinished(int requestId, int resultCode, Bundle resultData) {
				result[0] = resultData;
			}
		};
		requests.addOnRequestFinishedListener(listener);
		requests.sum(2, 3);
		startNextService();
		idleUntil(() -> result[0] != null);
		System.out.println("Request result: 2 + 3 = " + result[0].getString(RESTRequestManager.RECEIVER_EXTRA_PAYLOAD));
	}
}
