/*
 * Follows the daily data check from the boot broadcast to the import. The boot sets a repeating
 * alarm; the alarm starts ServiceDB, which asks the server for files newer than the last one
 * imported, posts a notification when there are some and then stops itself. Since Robolectric only
 * records started services, the test passes the recorded intent to the shared m_service by hand.
 * The notification opens the splash screen, which imports the data once the user accepts.
 * m_service, m_binder and settings come from AppTestCase.
 */
package com.garlero.rsorca.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.garlero.rsorca.lib.db.Block;
import com.garlero.rsorca.lib.db.ServiceDB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.UUID;

public class ServerCheckTest extends AppTestCase {
	/**
	 * The Robolectric application context, used for broadcasts and system services.
	 */
	private final Context m_app = RuntimeEnvironment.getApplication();

	private NotificationManager notifications() {
		return (NotificationManager) m_app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Delivers the boot, then the daily alarm it sets, and starts ServiceDB as asked. */
	private void bootAndRingTheAlarm() throws Exception {
		// The alarm exists only after the boot broadcast is handled, so this step comes first.
		m_app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppHost.idle();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) m_app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();

		// Sends the alarm's PendingIntent as the alarm manager would at the trigger time.
		alarm.operation.send();
		AppHost.idle();
		// Robolectric records started services without running them, so the recorded intent is
		// checked and then handed to m_service.onStartCommand directly.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ServiceDB.class.getName(), start.getComponent().getClassName());
		m_service.onStartCommand(start, 0, 1);
	}

	@Test
	public void theBootSetsTheDailyAlarmForOneMinutePastMidnight() throws Exception {
		m_app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppHost.idle();

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) m_app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// The expected trigger is tomorrow at 00:01:00. For a run at 15:30:12.345 on day D that is
		// D+1 00:01:00.345, because the millisecond field is left as it was; comparing whole
		// seconds drops that part.
		Calendar next = Calendar.getInstance();
		next.add(Calendar.DAY_OF_YEAR, 1);
		next.set(Calendar.HOUR_OF_DAY, 0);
		next.set(Calendar.MINUTE, 1);
		next.set(Calendar.SECOND, 0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals(next.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
	}

	@Test
	public void newDataOnTheServerIsNotifiedAndTheNotificationImportsIt() throws Exception {
		bootAndRingTheAlarm();
		// The service posts the notification, then stops itself.
		AppHost.idleUntil(() -> shadowOf(m_service).isStoppedBySelf(), 10000);

		// Exactly one notification is expected: the new-data one.
		Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
		assertEquals("New data is available; tap to load it.", shadowOf(notification).getContentText().toString());

		// The notification's content intent opens the splash screen, taken next from AppHost.
		notification.contentIntent.send();
		final Activity splash = AppHost.startNext();
		assertTrue(splash instanceof ActivitySplashScreen);
		AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> splash.isFinishing(), 30000);
		// data_0002.xml, the newest data file, is recorded as the last one imported.
		assertEquals("data_0002.xml", settings().getString("PrefsLastFileImported", ""));
	}

	@Test
	public void withNothingNewThereIsNoNotificationAndTheServiceStops() throws Exception {
		// With the last import marked as data_0002.xml, the check finds nothing newer to offer.
		settings().edit().putString("PrefsLastFileImported", "data_0002.xml").commit();
		AppHost.DataEvents data = new AppHost.DataEvents();
		// Records the service's data-update events so the test can wait for "finished".
		m_binder.addDataUpdateListener(data);

		bootAndRingTheAlarm();
		AppHost.idleUntil(() -> shadowOf(m_service).isStoppedBySelf(), 10000);
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

		// A later import still reaches the service's bound clients.
		data.events.clear();
		m_binder.downloadDebugDataFromServerAsync();
		AppHost.idleUntil(() -> data.events.contains("finished"), 10000);
	}

	@Test
	public void theDebugImportLeavesTheLastImportedMarkAsItWas() throws Exception {
		settings().edit().putString("PrefsLastFileImported", "data_0001.xml").commit();
		AppHost.DataEvents data = new AppHost.DataEvents();
		m_binder.addDataUpdateListener(data);

		m_binder.downloadDebugDataFromServerAsync();
		AppHost.idleUntil(() -> data.events.contains("finished"), 10000);

		// The block from the debug data is present afterwards; the tests treat -1 from getID as no
		// such block.
		assertNotEquals(-1, m_binder.getID(new Block(), UUID.fromString("DEB00000-0000-4000-8000-000000000002")));
		// The debug import does not move the mark from data_0001.xml.
		assertEquals("data_0001.xml", settings().getString("PrefsLastFileImported", ""));
	}
}
