/*
 * Tests the main screen's buttons and menu on imported sample data. tap clicks a button and
 * returns the next activity the app asked for, so null means the button started nothing.
 * assertOpensList checks the target class and compares the platform row id in the extras with the
 * database. The dialog checks read the latest alert dialog, which is why ShadowDialog is reset
 * between taps.
 */
package com.garlero.rsorca.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.garlero.rsorca.lib.db.Platform;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

public class MainScreenTest extends AppTestCase {
	/**
	 * Platform UUIDs from the sample data, which are turned into row ids through m_binder.
	 */
	private static final UUID PC = UUID.fromString("F7F18F1B-2B7C-4B2C-91EB-49A05B5180C9");
	private static final UUID XBOX = UUID.fromString("C7B32D33-FF40-42ED-9CD7-361BC0E3398C");
	private static final UUID ANDROID = UUID.fromString("2D10D0E3-18D2-4D2A-8078-3861BC7A1CC9");

	@Before
	public void importData() throws Exception {
		AppHost.importData(m_service);
	}

	private Activity startMain() throws Exception {
		return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ActivityMainScreen.class));
	}

	/** Taps a button and returns the activity it asked for, or null. */
	private Intent tap(Activity main, int button) {
		main.findViewById(button).performClick();
		AppHost.idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private void assertOpensList(Intent intent, UUID platform) {
		assertEquals(ActivityList.class.getName(), intent.getComponent().getClassName());
		// An intent without the extra reads as -1 here.
		assertEquals(m_binder.getID(new Platform(), platform), intent.getLongExtra(ActivityList.INTENT_PLATFORM_ID, -1));
	}

	private String latestDialogTitle() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void pcOpensThePieceListsOfThePcPlatform() throws Exception {
		assertOpensList(tap(startMain(), R.id.btn_pc), PC);
	}

	@Test
	public void aTapBeforeTheDatabaseServiceConnectsDoesNothingAndClosingUnbindsIt() throws Exception {
		// Binding no longer connects at once, so this main screen is created with no service
		// connected.
		shadowOf(RuntimeEnvironment.getApplication()).setBindServiceCallsOnServiceConnectedDirectly(false);
		org.robolectric.android.controller.ActivityController<ActivityMainScreen> main =
				org.robolectric.Robolectric.buildActivity(ActivityMainScreen.class).create();
		// A tap made before the service connects starts no activity.
		assertNull(tap(main.get(), R.id.btn_pc));

		main.destroy();
		// Destroying the activity unbinds its single connection even though it never connected.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void theFreeVersionOffersThePaidOneForTheOtherButtons() throws Exception {
		Activity main = startMain();
		for (int button : new int[] { R.id.btn_xbox, R.id.btn_android, R.id.btn_hunt }) {
			// Resetting clears the previous button's dialog, so latestDialogTitle reads the dialog
			// this button opened.
			ShadowDialog.reset();
			assertNull(tap(main, button));
			assertEquals("Available in the paid version", latestDialogTitle());
		}
	}

	@Test
	public void thePaidVersionOpensTheirScreens() throws Exception {
		// IS_PAID is static; setting it here makes the main screen open the paid screens.
		ApplicationOrca.IS_PAID = true;
		Activity main = startMain();

		assertOpensList(tap(main, R.id.btn_xbox), XBOX);
		assertOpensList(tap(main, R.id.btn_android), ANDROID);
		assertEquals(ActivityRecipeHunter.class.getName(), tap(main, R.id.btn_hunt).getComponent().getClassName());
	}

	@Test
	public void theMenuShowsHelpAboutAndOpensThePreferences() throws Exception {
		Activity main = startMain();

		shadowOf(main).clickMenuItem(R.id.emm_option_item_help);
		assertEquals("Help", latestDialogTitle());

		shadowOf(main).clickMenuItem(R.id.emm_option_item_about);
		assertEquals("About", latestDialogTitle());
		assertEquals("RS Orca\nVersion 1.0", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		shadowOf(main).clickMenuItem(R.id.emm_option_item_prefs);
		assertEquals(ActivityPreferences.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theHelpAndBuyDialogsOpenOnceAfterTheirFlagWasSet() throws Exception {
		// With both flags set, the next start of the main screen shows the help and buy dialogs.
		settings().edit().putBoolean("PrefsShowDlgHelp", true).putBoolean("PrefsShowDlgBuyApp", true).commit();

		startMain();
		// The first start shows both dialogs.
		assertEquals(2, ShadowDialog.getShownDialogs().size());

		ShadowDialog.reset();
		startMain();
		// A second start shows neither dialog, so showing them once is enough.
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}
}
