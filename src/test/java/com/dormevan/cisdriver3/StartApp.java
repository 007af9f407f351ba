package com.dormevan.cisdriver3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dormevan.cisdriver3.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the stand-in dispatch server comes up, the app is created as the host creates it and runs for a while
 * (-Dstart.seconds, 20 by default); what the screen shows is printed and saved to target/start-screen.png
 * (and an open dialog to target/start-dialog.png).
 * Run it with the command in the README; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppHarness host = new AppHarness();
		if (Boolean.getBoolean("start.configured"))
			host.configure(AppHarness.DRIVER);
		System.out.println("dispatch server: " + host.server.getServerUrl() + " (driver " + AppHarness.DRIVER + ")");
		MainActivity main = host.startMain();
		host.run(1000L * Integer.getInteger("start.seconds", 20));
		View screen = main.getWindow().getDecorView();
		System.out.println("== main screen\n" + AppHarness.texts(screen));
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		save(screen, new File("target/start-screen.png"));
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog\n" + AppHarness.texts(dialog.getWindow().getDecorView()));
			save(dialog.getWindow().getDecorView(), new File("target/start-dialog.png"));
		}
		host.stop();
	}

	static void save(View view, File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}
}
