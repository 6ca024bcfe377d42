package com.garlero.rsorca.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
	private HttpServer m_server;

	@Before
	public void setUp() throws Exception {
		m_server = AppHost.startDataServer(new File("stubs/data"));
		AppHost.startServiceDB();
	}

	@After
	public void tearDown() {
		m_server.stop(0);
	}

	@Test
	public void launcherImportsTheDataAndOpensTheMainScreen() throws Exception {
		final Activity splash = AppHost.launch();
		AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> splash.isFinishing(), 30000);
		Activity main = AppHost.startNext();
		assertTrue(main instanceof ActivityMainScreen);
		System.out.println(AppHost.texts(main.getWindow().getDecorView()));
	}
}
