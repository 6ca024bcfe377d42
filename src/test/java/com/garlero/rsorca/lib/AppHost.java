/*
 * Gives the tests one place to bring up the app's surroundings and to drive it. startServiceDB
 * must run before anything binds ServiceDB, because it resets the static state a new process would
 * not have and hands bindService the service's binder. importData, launch, start and startNext all
 * rely on that. The waiting helpers keep the main looper moving in small steps while ServiceDB and
 * the app's own threads work, and texts reads what a screen shows so the tests can compare it.
 */
package com.garlero.rsorca.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.garlero.db.DBHelperBase;
import com.garlero.rsorca.lib.db.IDataUpdateListener;
import com.garlero.rsorca.lib.db.ServiceDB;

import com.sun.net.httpserver.HttpServer;

import dataserver.DataServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Does under Robolectric what Android does for the app: the data server stand-in on this machine,
 * the running ServiceDB that bindService connects, the intro sound, the launcher start, the main
 * looper that keeps delivering while the app's threads work, and the start of each activity the
 * app asks for.
 */
public class AppHost {

	/**
	 * Serves the files of folder on DataServer.PORT; AppRun and AppTestCase stop the returned
	 * server when they are done.
	 */
	public static HttpServer startDataServer(File folder) throws Exception {
		return DataServer.start(folder, DataServer.PORT);
	}

	/** Creates ServiceDB on a fresh database and lets bindService hand out its binder. */
	public static ServiceDB startServiceDB() throws Exception {
		// Each run starts as a new process would: the helper's static database handle and the
		// lists' static selection are reset, and the run has its own database.
		Field db = DBHelperBase.class.getDeclaredField("mDb");
		// mDb is private and static, so it is reached by reflection, and get(null) and set(null,
		// ...) work on its static value.
		db.setAccessible(true);
		SQLiteDatabase previous = (SQLiteDatabase) db.get(null);
		// A handle an earlier test left open is closed before it is dropped, so the next helper
		// opens the new run's database instead of reusing it.
		if (previous != null && previous.isOpen()) {
			previous.close();
		}
		db.set(null, null);
		// The piece lists keep their selection in static fields, as a process does.
		for (String name : new String[] { "m_savedID", "m_savedPlatformID" }) {
			Field saved = ActivityList.class.getDeclaredField(name);
			saved.setAccessible(true);
			// Both saved ids go back to -1, and the saved type below to 1, before any list opens.
			saved.set(null, -1L);
		}
		Field savedType = ActivityList.class.getDeclaredField("m_savedType");
		savedType.setAccessible(true);
		savedType.set(null, 1);

		Application app = RuntimeEnvironment.getApplication();
		// create() runs the service's onCreate, so the service is ready before its binder is
		// handed to bindService.
		ServiceDB service = Robolectric.buildService(ServiceDB.class).create().get();
		// From here on, every bindService naming ServiceDB's component receives the binder from
		// this onBind call.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServiceDB.class),
				service.onBind(null));
		// The import thread binds ServiceDB and parses once its file is downloaded; a device connects
		// the binding long before that, so here the binding connects at once.
		shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
		// As on a device, unbinding doesn't tell the connection it was lost.
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		// Registers the intro sound's resource with the media player shadow: 150 ms long, with no
		// preparation delay. The splash can then play it as a known data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.rsintro),
				new ShadowMediaPlayer.MediaInfo(150, 0));
		return service;
	}

	/** Keeps what ServiceDB tells its data update listeners: "nodes N", "checked", "finished". */
	public static class DataEvents implements IDataUpdateListener {
		/**
		 * Copy-on-write lists, because ServiceDB can report from its own thread while the test
		 * thread polls them in idleUntil.
		 */
		public final List<String> events = new CopyOnWriteArrayList<String>();
		public final List<String> files = new CopyOnWriteArrayList<String>();

		public void setNodeCount(int count) { events.add("nodes " + count); }
		/**
		 * The server check's file names are kept in the order given, so importData can download
		 * exactly those files afterwards.
		 */
		public void onCheckForDataOnServer(List<String> results) { files.addAll(results); events.add("checked"); }
		/**
		 * Progress is not recorded, so an import's event list stays short enough to compare whole,
		 * as DataImportTest does.
		 */
		public void onDownloadDataProgress(int percentage) {}
		public void onDownloadDataProgress(String message) {}
		public void onDownloadDataFinish() { events.add("finished"); }
	}

	/** Imports the server's data files through ServiceDB, as the splash does, and waits for it. */
	public static void importData(ServiceDB service) throws Exception {
		ServiceDB.DBBinder binder = (ServiceDB.DBBinder) service.onBind(null);
		final DataEvents data = new DataEvents();
		binder.addDataUpdateListener(data);
		// The check must finish before the download, since its result is the file list to fetch.
		// The 10 s and 30 s limits give the background work time while the looper keeps
		// delivering.
		binder.checkForDataOnServerAsync();
		idleUntil(() -> data.events.contains("checked"), 10000);
		binder.downloadDataFromServerAsync(data.files);
		idleUntil(() -> data.events.contains("finished"), 30000);
		// Removing the listener keeps later imports from adding events to a list no one reads.
		binder.removeDataUpdateListener(data);
	}

	/** Starts the activity that the launcher starts. */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage gives the intent of the launcher activity; start then loads
		// that activity's class by name.
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Creates, starts and resumes the activity an intent names. */
	public static Activity start(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() runs create, start, post-create, resume and visible in that order. idle() then
		// delivers what the activity posted while starting.
		Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		idle();
		return activity;
	}

	/** Starts the next activity the app asked for; null when it asked for none. */
	public static Activity startNext() throws Exception {
		// getNextStartedActivity takes the intent off the queue, so each call moves on to the
		// following request.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	/** Selects a tab of the piece lists, as a tap on it does. */
	public static void selectTab(Activity lists, int tab) {
		// The lists use the ActionBarSherlock action bar, so the activity must be a
		// SherlockFragmentActivity. Selecting the tab runs the tab's listener just as a tap does.
		ActionBar bar = ((SherlockFragmentActivity) lists).getSupportActionBar();
		bar.selectTab(bar.getTabAt(tab));
		idle();
	}

	/**
	 * Runs the main-looper tasks that are due now; tasks posted with a delay stay queued.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Keeps the main looper delivering, as on a device, until the condition holds. */
	public static void idleUntil(Callable<Boolean> condition, long timeoutMillis) throws Exception {
		// Real time bounds the wait, because the looper's clock moves separately, 10 ms per pass.
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Each pass moves the looper clock 10 ms so delayed posts come due, then sleeps 2 ms
			// so the other threads can run. With a 10000 ms limit that is at most about 5000
			// passes, moving the looper clock by up to about 50 s.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
			Thread.sleep(2);
		}
		// Once the condition holds, whatever it set off on the looper is delivered before
		// returning.
		idle();
	}

	/** The texts of the shown text views of a view tree, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collectTexts(view, texts);
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		// A hidden view is skipped together with its whole subtree, so the list holds only what is
		// on screen.
		if (!view.isShown()) {
			return;
		}
		// Empty text views add nothing to the list.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		// Children are visited depth first in index order, which yields the layout order the tests
		// compare against.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
