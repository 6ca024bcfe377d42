/*
 * Checks under Robolectric that a push sent through the example library reaches the example app's
 * push service with its text. It also checks that a broadcast for an action none of the app's
 * services handles starts no service at all.
 */
package com.garlero.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.garlero.example.ExamplePushService;
import com.garlero.example.LibraryExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	@Test
	public void aPushMessageReachesTheAppsPushService() throws Exception {
		// MESSAGES is static and outlives a test, so messages kept from an earlier test would
		// break the whole-list comparison below.
		ExamplePushService.MESSAGES.clear();
		LibraryExample.push("New levels");

		assertEquals(ExamplePushService.class.getName(), LibraryExample.startNextService());
		// The message lands in MESSAGES only once the started service has run, so the test waits
		// for it instead of reading the list at once.
		LibraryExample.idleUntil(() -> !ExamplePushService.MESSAGES.isEmpty());
		assertEquals(List.of("New levels"), ExamplePushService.MESSAGES);
	}

	@Test
	public void aPushNoServiceOfTheAppHandlesStartsNothing() throws Exception {
		// The receiver is registered for an action of its own, and idling the main looper delivers
		// the ordered broadcast to it before the check.
		RuntimeEnvironment.getApplication().registerReceiver(new GCMBroadcastReceiver(), new IntentFilter("com.example.OTHER"));
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(new Intent("com.example.OTHER"), null);
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		// A null from startNextService means no service start was requested.
		assertNull(LibraryExample.startNextService());
	}
}
