package com.dormevan.cisdriver3.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import com.dormevan.cisdriver3.AppHarness;
import com.dormevan.cisdriver3.activity.MainActivity;
import com.dormevan.cisdriver3.activity.SystemNotificationActivity;
import com.dormevan.cisdriver3.domain.OMSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import stubs.server.DispatchServer;

@RunWith(RobolectricTestRunner.class)
public class ServerCommandTest {
	AppHarness host;

	@After
	public void tearDown() {
		host.stop();
	}

	/** Resend sends the job's actioned legs again, and only those (a fresh sandbox: a second app run). */
	@Test
	@Config(instrumentedPackages = "fresh.sandbox.resend")
	public void resendSendsTheActionedLegsAgain() throws Exception {
		host = new AppHarness().configure(AppHarness.DRIVER);
		host.startMain();
		assertTrue(host.login());
		host.server.queue(AppHarness.DRIVER, LegActionTest.JOB + "TimePU=2025-03-14 09:30:00\n");
		assertTrue(host.runUntil(() -> host.count("MsgType=A\n") == 1, 120000));
		host.server.queue(AppHarness.DRIVER, "MsgType=Resend\nUID=123\nJobID=5001");
		assertTrue(host.runUntil(() -> host.count("MsgType=P\n") == 1, 120000));
		host.run(3000);
		assertEquals(0, host.count("MsgType=D\n"));
	}

	/**
	 * Both commands in one app run: a second run in the same JVM can meet threads of the first, so the Settings command
	 * and the remote log request share the login.
	 */
	@Test
	public void settingsCommandAndRemoteLogRequestTakeEffect() throws Exception {
		host = new AppHarness().configure(AppHarness.DRIVER);
		MainActivity main = host.startMain();
		OMSystem omsystem = OMSystem.getInstance(host.app);
		assertTrue(host.login());

		// Settings: the main menu shows what the command switches on
		assertFalse(titles(shadowOf(main).getOptionsMenu()).contains("Take a Break"));
		host.server.queue(AppHarness.DRIVER, "MsgType=Settings\nUID=123\nEnableTakeBreak=Y\nEnableDriverDocUpload=Y\nBatchLegsAction=N");
		assertTrue(host.runUntil(() -> omsystem.appSettings.isShowUploadDriverDocMenu(), 120000));
		host.run(500);
		String titles = titles(shadowOf(main).getOptionsMenu());
		assertTrue(titles, titles.contains("Take a Break"));
		assertTrue(titles, titles.contains("Driver Upload"));
		assertFalse(titles, titles.contains("Batch Legs Action"));

		// the remote log request: the logs zip reaches put-other-file.htm and the driver is told
		host.server.queue(AppHarness.DRIVER, "MsgType=SystemAction\nUID=123\nsendSystemLogs=Y");
		assertTrue(host.runUntil(() -> !host.server.getFiles().isEmpty(), 120000));
		DispatchServer.ReceivedFile file = host.server.getFiles().get(0);
		assertEquals("put-other-file.htm", file.endpoint);
		assertEquals("123_logs.zip", file.name);
		assertEquals("other", file.params.get("fileType"));
		try (ZipFile zip = new ZipFile(file.file)) {
			String info = new String(zip.getInputStream(zip.getEntry("sys-info.html")).readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(info.contains(host.server.getServerUrl()));
		}
		assertNotNull(host.startedActivity(SystemNotificationActivity.class));
	}

	static String titles(Menu menu) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).isVisible())
				sb.append(menu.getItem(i).getTitle()).append('\n');
			if (menu.getItem(i).hasSubMenu())
				sb.append(titles(menu.getItem(i).getSubMenu()));
		}
		return sb.toString();
	}
}
