package com.dormevan.cisdriver3.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.AppHarness;
import com.dormevan.cisdriver3.domain.OMSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	AppHarness host;

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void firstStartLogsInThroughTheDialog() throws Exception {
		host = new AppHarness(8080, AppHarness.DRIVER);
		host.server.addSystemCode("LOCALTEST", "Generic");
		host.startMain();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText_driverNo)).setText(AppHarness.DRIVER);
		((EditText) dialog.findViewById(R.id.editText_systemType)).setText("LOCALTEST");
		dialog.findViewById(R.id.button_login).performClick();
		OMSystem omsystem = OMSystem.getInstance(host.app);
		assertTrue(host.runUntil(() -> omsystem.userLogonStatus.isLoggedIn(), 60000));
		assertEquals(host.server.getSerial(AppHarness.DRIVER), omsystem.getDeviceSerialNo());
		assertNotNull(host.server.waitForReceived(r -> r.text.contains("MsgType=DevStatus"), 1000));
		assertNotNull(host.server.waitForReceived(r -> r.text.startsWith("MsgType=Logon"), 1000));
	}
}
