package com.dormevan.cisdriver3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the stand-in dispatch server comes up on 127.0.0.1:8080 (-Dstart.port) knowing driver 123 and system code
 * LOCALTEST, the app is created as the host creates it and runs for a while (-Dstart.seconds, 20 by default). On a first
 * start the login dialog asks for the mandatory settings; -Dstart.login=true fills it in (driver 123, system code
 * LOCALTEST, looked up at the stand-in) and logs in. What the screen, its action menu and an open dialog show is printed,
 * and saved to target/start-screen.png (and target/start-dialog.png). Run it with the command in the README; it is not part
 * of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp {
	@Test
	public void start() throws Exception {
		AppHarness host = new AppHarness(Integer.getInteger("start.port", 8080), AppHarness.DRIVER);
		host.server.addSystemCode("LOCALTEST", "Generic");
		MainActivity main = host.startMain();
		if (Boolean.getBoolean("start.login")) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.editText_driverNo)).setText(AppHarness.DRIVER);
			((EditText) dialog.findViewById(R.id.editText_systemType)).setText("LOCALTEST");
			dialog.findViewById(R.id.button_login).performClick();
		}
		host.run(1000L * Integer.getInteger("start.seconds", 20));
		View screen = main.getWindow().getDecorView();
		System.out.println("== main screen\n" + AppHarness.texts(screen));
		Menu menu = shadowOf(main).getOptionsMenu();
		StringBuilder items = new StringBuilder("== action menu\n");
		for (int i = 0; menu != null && i < menu.size(); i++)
			if (menu.getItem(i).isVisible())
				items.append(menu.getItem(i).getTitle()).append('\n');
		System.out.println(items);
		save(screen, new File("target/start-screen.png"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog\n" + AppHarness.texts(dialog.getWindow().getDecorView()));
			save(dialog.getWindow().getDecorView(), new File("target/start-dialog.png"));
		}
		System.out.println("== the stand-in received\n" + host.server.getReceived());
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
