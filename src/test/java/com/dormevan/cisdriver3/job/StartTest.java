/*
 * Checks the app's first start with no settings configured: the main screen's tabs and menu, and
 * the settings dialog it opens straight away. The harness is built without configure(), so nothing
 * is set up before startMain().
 */
package com.dormevan.cisdriver3.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.Menu;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.AppHarness;
import com.dormevan.cisdriver3.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	AppHarness host;

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void firstStartShowsTheTabsTheMenuAndAsksForTheSettings() throws Exception {
		// No configure() call, so the app starts with nothing saved.
		host = new AppHarness();
		MainActivity main = host.startMain();
		// the pager's tab strip shows the titles beside the current page
		((ViewPager) main.findViewById(R.id.container)).setCurrentItem(1, false);
		host.run(500);
		String screen = AppHarness.texts(main.getWindow().getDecorView());
		// The three tab titles appear in this order.
		assertTrue(screen, screen.contains("Jobs\nCompleted Jobs\nMessages\n"));
		Menu menu = shadowOf(main).getOptionsMenu();
		// Menu item 26 is titled Login.
		assertEquals("Login", menu.findItem(26).getTitle().toString());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The settings dialog keeps its close button hidden.
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.button_close).getVisibility());
		String asks = AppHarness.texts(dialog.getWindow().getDecorView());
		assertTrue(asks, asks.contains("System code\n") && asks.contains("Driver no.\n") && asks.contains("Login\n"));
	}
}
