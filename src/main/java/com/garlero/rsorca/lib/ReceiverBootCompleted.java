package com.garlero.rsorca.lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ReceiverBootCompleted extends BroadcastReceiver {
	/*
	 * (non-Javadoc)
	 *
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
	 *      android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intentIn) {
		// This intent must match the one used to cancel, so the same alarm is replaced and never
		// duplicated.
		Intent				intent	= new Intent(context, ReceiverCheckServerAlarm.class);
		intent.setAction(ReceiverCheckServerAlarm.CHECK_SERVER_ACTION);
		// FLAG_CANCEL_CURRENT drops any earlier pending intent for this receiver before making a
		// new one.
		PendingIntent		sender	= PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		// Calendar.HOUR uses a 12 hour system and we need a 24 hour system, so check the AM_PM element
		Calendar			calendar	= GregorianCalendar.getInstance();
		calendar.set(Calendar.HOUR, 24);
		calendar.set(Calendar.MINUTE, 1);
		calendar.set(Calendar.SECOND, 0);
		// With the default lenient calendar, hour 24 of the AM half rolls over to 00:01:00 of the
		// following day.
		calendar.set(Calendar.AM_PM, Calendar.AM);

		AlarmManager		am	= (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// We want the alarm to go off every day at that time, so lets set the repeating
		// Cancel any existing alarm before setting the new one
		am.cancel(sender);
		// Inexact repeating lets the system batch the alarm, so it fires near, not exactly at,
		// that time each day.
		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
	}

}
