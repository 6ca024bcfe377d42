/*
 * Checks what the launcher splash screen does with new data on the server, with the user's answer,
 * the always-download preference, nothing new, and no network. startApp launches the splash,
 * answers its download question when one is expected, waits for the splash to finish and returns
 * the activity started next. The imported data is checked through the stone block and the
 * PrefsLastFileImported setting; dialogTitles shows which dialogs the main screen left open.
 */
package com.garlero.rsorca.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.garlero.rsorca.lib.db.Block;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SplashScreenTest extends AppTestCase {
	/**
	 * The block id looked up to see whether the data was imported.
	 */
	private static final UUID STONE = UUID.fromString("B10C0001-0000-4000-8000-000000000001");

	/** Starts the launcher, answers the download question if asked, and returns the main screen. */
	private Activity startApp(Integer answer) throws Exception {
		final Activity splash = AppHost.launch();
		// A null answer means no question is expected at all.
		if (answer != null) {
			AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
			AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			// The dialog must be the download question before its button is pressed.
			assertEquals(splash.getString(R.string.ss_datadlg_ask_download_data), shadowOf(question).getMessage());
			question.getButton(answer).performClick();
		}
		// The splash finishes before the main screen starts, so the next activity is taken only
		// after this.
		AppHost.idleUntil(() -> splash.isFinishing(), 30000);
		// When no answer was expected, no dialog may have been shown; when one was, the expression
		// is null and the check always passes.
		assertNull(answer == null ? ShadowAlertDialog.getLatestAlertDialog() : null);
		return AppHost.startNext();
	}

	private List<String> dialogTitles() {
		List<String> titles = new ArrayList<String>();
		// getShownDialogs also lists dialogs already dismissed, so only those still showing are
		// kept.
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				titles.add(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
			}
		}
		return titles;
	}

	@Test
	public void launcherImportsTheNewDataAndOpensTheMainScreen() throws Exception {
		Activity main = startApp(DialogInterface.BUTTON_POSITIVE);

		assertTrue(main instanceof ActivityMainScreen);
		assertEquals("data_0002.xml", settings().getString("PrefsLastFileImported", ""));
		Block stone = new Block();
		m_binder.get(stone, STONE);
		// The block has the name from the imported data.
		assertEquals("Stone", stone.m_name);
		// After the first import the free version shows the buy-app offer and the help.
		assertEquals(List.of("Get the full version", "Help"), dialogTitles());
	}

	@Test
	public void answeringNoImportsNothing() throws Exception {
		Activity main = startApp(DialogInterface.BUTTON_NEGATIVE);

		assertTrue(main instanceof ActivityMainScreen);
		assertEquals("", settings().getString("PrefsLastFileImported", ""));
		// Without the import the stone block is absent, and the free version shows only the buy
		// offer.
		assertEquals(-1, m_binder.getID(new Block(), STONE));
		assertEquals(List.of("Get the full version"), dialogTitles());
	}

	@Test
	public void withAlwaysDownloadDataTheNewDataIsImportedWithoutAsking() throws Exception {
		// With this preference set the splash imports without asking, hence startApp(null).
		settings().edit().putBoolean("PrefsAlwaysDownloadData", true).commit();

		assertTrue(startApp(null) instanceof ActivityMainScreen);
		assertEquals("data_0002.xml", settings().getString("PrefsLastFileImported", ""));
	}

	@Test
	public void withNothingNewOnTheServerTheMainScreenOpensAtOnce() throws Exception {
		// Nothing sorts after the marked file, so no question and no import follow.
		settings().edit().putString("PrefsLastFileImported", "data_0002.xml").commit();

		assertTrue(startApp(null) instanceof ActivityMainScreen);
		assertEquals(-1, m_binder.getID(new Block(), STONE));
	}

	@Test
	public void withoutNetworkTheSplashSaysSoAndOpensTheMainScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every network the connectivity service knows is replaced by a disconnected one before
		// the launch.
		for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
			shadowOf(connectivity).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					network.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
		}

		final Activity splash = AppHost.launch();
		// The no-network message is on screen right after the launch.
		assertEquals(app.getString(R.string.no_network_available), ((TextView) splash.findViewById(R.id.txtvwProgress)).getText().toString());
		assertTrue(splash.findViewById(R.id.txtvwProgress).isShown());
		AppHost.idleUntil(() -> splash.isFinishing(), 30000);
		// No download question is shown without a network.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(AppHost.startNext() instanceof ActivityMainScreen);
		assertEquals(-1, m_binder.getID(new Block(), STONE));
	}
}
