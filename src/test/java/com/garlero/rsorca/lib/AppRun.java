/*
 * Runs the first start from end to end, each step waiting on the one before. The server and
 * ServiceDB come up before the launch, the splash is answered only once its question dialog
 * exists, and the main screen is started only after the splash finishes.
 */
package com.garlero.rsorca.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a first-time user does, under Robolectric: the data server stand-in serves the
 * sample data, the launcher's splash asks whether to download it and gets Yes, the data is
 * imported and the main screen opens. Prints the texts of each screen and saves a picture of the
 * main screen as target/main-screen.png.
 *
 * mvn -q test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

	@Test
	public void start() throws Exception {
		HttpServer server = AppHost.startDataServer(new File("stubs/data"));
		try {
			// ServiceDB must be running before the launch so that the splash's binding connects at
			// once.
			AppHost.startServiceDB();

			final Activity splash = AppHost.launch();
			print("Splash screen", splash.getWindow().getDecorView());

			// The question appears only after the splash's own work, so the looper keeps running
			// until a dialog exists.
			AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
			AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			print("Dialog", question.getWindow().getDecorView());
			System.out.println("== Splash screen, after the answer Yes");
			question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

			final TextView progress = (TextView) splash.findViewById(R.id.txtvwProgress);
			// The one-element array lets the lambda remember the last text it printed, so each
			// progress message is printed only once.
			final String[] shown = { "" };
			AppHost.idleUntil(() -> {
				if (!progress.getText().toString().equals(shown[0])) {
					shown[0] = progress.getText().toString();
					System.out.println("   " + shown[0]);
				}
				// The wait ends when the splash finishes; the activity it asked for is started
				// next by startNext.
				return splash.isFinishing();
			}, 60000);

			Activity main = AppHost.startNext();
			// The buttons slide in.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			print("Main screen", main.getWindow().getDecorView());
			// The question was already printed and is left out, and dialogs that are no longer
			// showing are skipped.
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog != question && dialog.isShowing()) {
					print("Dialog on the main screen", dialog.getWindow().getDecorView());
				}
			}

			View screen = main.getWindow().getDecorView();
			// The bitmap takes the decor view's laid-out size; native graphics mode makes draw
			// produce real pixels in it.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			new File("target").mkdirs();
			try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Saved target/main-screen.png");
		} finally {
			// The server stops even when a step throws, which frees its port for the next run.
			server.stop(0);
		}
	}

	private static void print(String screen, View view) {
		System.out.println("== " + screen);
		for (String text : AppHost.texts(view)) {
			System.out.println("   " + text);
		}
	}
}
