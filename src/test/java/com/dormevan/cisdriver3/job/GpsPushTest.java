package com.dormevan.cisdriver3.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MenuItem;

import com.dormevan.cisdriver3.AppHarness;
import com.dormevan.cisdriver3.activity.MainActivity;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.service.MyFcmListenerService;
import com.google.android.gms.location.LocationCallback;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.DispatchServer;

/** One logged-in run: the harness starts the app's singletons once per JVM, so the two checks share one login. */
@RunWith(RobolectricTestRunner.class)
public class GpsPushTest {
	AppHarness host;

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void aFixReachesTheServerAsGpsAndAPushPollsAtOnce() throws Exception {
		host = new AppHarness();
		MainActivity main = host.configure(AppHarness.DRIVER).startMain();
		assertTrue(host.login());

		// tracking starts once logged in; the fused provider delivers a fix through the app's own LocationCallback
		host.feedLocation(-33.8688, 151.2093);
		DispatchServer.Received sent = host.received("MsgType=GPS", 30000);
		assertNotNull(host.server.getReceived().toString(), sent);
		assertEquals("put-message.htm", sent.endpoint);
		assertTrue(sent.text, sent.text.startsWith("MsgType=GPS\nUID=123\n")
				&& sent.text.contains("\nData=$GPRMC,") && sent.text.contains(",A,3352.128,S,15112.558,E,"));

		// a push polls at once, before the listener's own schedule comes round: the settings turn on Take a Break
		host.server.queue(AppHarness.DRIVER, "MsgType=System\nEnableTakeBreak=Y");
		MyFcmListenerService push = Robolectric.buildService(MyFcmListenerService.class).create().get();
		push.onMessageReceived(new RemoteMessage.Builder("cisdriver3").addData("action", "checkServerData").build());
		assertTrue(OMSystem.getInstance(host.app).appSettings.isEnableTakeBreak());
		main.invalidateOptionsMenu();
		host.run(300);
		MenuItem takeBreak = shadowOf(main).getOptionsMenu().findItem(65);
		assertEquals("Take a Break", takeBreak.getTitle().toString());
		main.onOptionsItemSelected(takeBreak);
		host.run(300);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertNotNull(host.server.getReceived().toString(), host.received("MsgType=BreakRequest\nUID=123\n", 30000));
	}
}
