package com.dormevan.cisdriver3.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.AppHarness;
import com.dormevan.cisdriver3.activity.MainActivity;
import com.dormevan.cisdriver3.activity.MainActivityBase;
import com.dormevan.cisdriver3.activity.ProgramUpdateActivity;
import com.dormevan.cisdriver3.activity.SystemInfoActivity;
import com.dormevan.cisdriver3.activity.SystemSettingsActivity;
import com.dormevan.cisdriver3.activity.SystemNotificationActivity;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.service.MyFcmListenerService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One app lifetime, as the app's singletons outlive a test under Robolectric: the first start's dialog and its checks,
 * the refusal of an unknown driver, login, a logoff the server denies, logoff refused while messages wait, the Generic
 * logoff that disconnects at once, the logoff the server approves, then System Info, a program update and a settings
 * Save.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	AppHarness host;
	OMSystem omsystem;

	@After
	public void tearDown() {
		if (host != null)
			host.stop();
	}

	@Test
	public void firstStartLogsInThroughTheDialogAndLogsOff() throws Exception {
		host = new AppHarness(8080, AppHarness.DRIVER);
		host.server.addSystemCode("LOCALTEST", "Generic");
		MainActivity main = host.startMain();
		omsystem = OMSystem.getInstance(host.app);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Driver No is required.", submit(dialog, "", "LOCALTEST"));
		assertEquals("Driver No is should be an integer.", submit(dialog, "12a", "LOCALTEST"));
		assertEquals("System Code is required.", submit(dialog, "999", ""));
		assertEquals("Failed to load system: NOPE", submit(dialog, "999", "NOPE"));
		EditText branch = dialog.findViewById(R.id.editText_branch);
		branch.setText("Nowhere");
		assertEquals("Branch is required.", submit(dialog, "999", "LOCALTEST"));
		// the branch field offers the loaded system's branches
		branch.performClick();
		assertTrue(host.runUntil(() -> ShadowPopupMenu.getLatestPopupMenu() != null, 20000));
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		MenuItem melbourne = popup.getMenu().getItem(1);
		assertEquals("Melbourne", melbourne.getTitle().toString());
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(melbourne);
		assertEquals("", submit(dialog, "999", "LOCALTEST"));
		assertFalse(dialog.isShowing());
		assertEquals("MEL", omsystem.getBranchCode());

		// driver 999 is unknown to the server: LOGIN:NFD
		assertTrue(host.runUntil(() -> omsystem.systemInfo.serverComm.isUnauthorised(), 60000));
		assertEquals("login.htm 999: refused: unknown driver", host.server.getReceived().get(0).toString());
		assertTrue(notification().contains("DriverNo is invalid. Please contact base."));
		assertFalse(omsystem.userLogonStatus.islogonActionActivated());
		assertFalse(omsystem.userLogonStatus.isLoggedIn());
		assertEquals(R.drawable.icons7_user_cancel_80, authorisedIconRes(main));

		host.server.addDriver("999");
		loginMenu(main);
		assertTrue(host.runUntil(() -> omsystem.userLogonStatus.isLoggedIn(), 150000));
		assertEquals(host.server.getSerial("999"), omsystem.getDeviceSerialNo());
		assertNotNull(host.server.waitForReceived(r -> r.text.endsWith("softwareVersion=AD:5.128"), 1000));
		assertNotNull(host.server.waitForReceived(r -> r.text.contains("MsgType=DevStatus"), 1000));
		assertNotNull(host.server.waitForReceived(r -> r.text.startsWith("MsgType=Logon\nUID=999"), 1000));
		host.run(500);
		assertEquals(R.drawable.icons7_user_ok_80, authorisedIconRes(main));

		String now = "\nDate=" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "\nTime=" + new SimpleDateFormat("HH:mm:ss").format(new Date());
		host.server.queue("999", "MsgType=Logoff\nUID=999\nStatus=NOK" + now);
		push();
		assertTrue(notification().contains("Logoff Denied"));
		assertTrue(omsystem.userLogonStatus.isLoggedIn());

		// logoff is refused while messages wait to be sent
		DriverConnect.getInstance(host.app).getMsgCentre().sendLocateMesg("Sydney");
		main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(26));
		String refused = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(refused, refused.startsWith("Logoff isn't possible until all outgoing messages ("));
		assertTrue(host.runUntil(() -> DriverConnect.getInstance(host.app).getMsgCentre().loadOutBox() == 0, 30000));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Generic allows direct logoff: disconnected once the Logoff message is sent
		loginMenu(main);
		assertTrue(host.runUntil(() -> !omsystem.userLogonStatus.isLoggedIn(), 30000));
		assertNotNull(host.server.waitForReceived(r -> r.text.startsWith("MsgType=Logoff\nUID=999"), 1000));
		assertFalse(omsystem.userLogonStatus.islogonActionActivated());

		// the server's approved logoff: disconnected, then logoff.htm
		loginMenu(main);
		assertTrue(host.runUntil(() -> omsystem.userLogonStatus.isLoggedIn(), 150000));
		host.server.queue("999", "MsgType=Logoff\nUID=999\nStatus=OK\nMsg=See you tomorrow" + now);
		push();
		assertTrue(notification().contains("See you tomorrow"));
		assertFalse(omsystem.userLogonStatus.isLoggedIn());
		assertNotNull(host.server.waitForReceived(r -> r.endpoint.equals("logoff.htm"), 30000));

		// System Info from the action menu with no push token handed in; its settings show the system code logged in
		// with, and Save keeps the stand-in's address for the next login
		shadowOf(main).clickMenuItem(MainActivityBase.SystemMenu.MENU_TEXT_SYSTEM_INFO.itemId);
		SystemInfoActivity info = host.startedActivity(SystemInfoActivity.class);
		String shown = shadowOf((WebView) info.findViewById(R.id.webView_systemInfo)).getLastLoadDataWithBaseURL().data;
		assertTrue(shown, shown.contains("FCM RegId: \n") && shown.contains("Server URL: " + host.server.getServerUrl() + "\n"));
		// its program update finds the stand-in's newer version and downloads it, also once the driver has left the
		// screen and come back; the screen gone, it no longer listens for finished downloads
		host.server.setUpdate("10.0", new byte[] {1});
		shadowOf(info).clickMenuItem(R.id.menu_check_update_dormevan);
		ActivityController<ProgramUpdateActivity> update = Robolectric.buildActivity(ProgramUpdateActivity.class,
				host.startedIntent(ProgramUpdateActivity.class)).setup();
		update.pause().stop().start().resume();
		update.get().findViewById(R.id.button_checkUpdate).performClick();
		DownloadManager downloads = (DownloadManager) host.app.getSystemService(Context.DOWNLOAD_SERVICE);
		assertTrue(host.runUntil(() -> shadowOf(downloads).getRequestCount() == 1, 20000));
		assertTrue(((TextView) update.get().findViewById(R.id.textView_message)).getText().toString().startsWith("A new version"));
		update.pause().stop().destroy();
		shadowOf(host.app).assertNoBroadcastListenersOfActionRegistered(update.get(), DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		shadowOf(info).clickMenuItem(R.id.menu_settings);
		SystemSettingsActivity settings = host.startedActivity(SystemSettingsActivity.class);
		assertEquals("LOCALTEST", ((EditText) settings.findViewById(R.id.editText_systemType)).getText().toString());
		settings.findViewById(R.id.button_save).performClick();
		assertTrue(host.runUntil(settings::isFinishing, 20000));
		assertEquals(host.server.getServerUrl(), omsystem.getSpecificSystemSettings().getFullServerUrl());
		loginMenu(main);
		assertTrue(host.runUntil(() -> omsystem.userLogonStatus.isLoggedIn(), 150000));
	}

	/** The action menu's Login/Logoff item, then the dialog's button (Login or Logoff as the state is). */
	private void loginMenu(MainActivity main) {
		main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(26));
		host.run(1000);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_login).performClick();
	}

	/** The dialog's status after its login button with these fields, or "" when it closed. */
	private String submit(Dialog dialog, String driverNo, String systemCode) {
		TextView status = dialog.findViewById(R.id.textView_statusMessage);
		status.setText("");
		((EditText) dialog.findViewById(R.id.editText_driverNo)).setText(driverNo);
		((EditText) dialog.findViewById(R.id.editText_systemType)).setText(systemCode);
		host.run(1000);
		dialog.findViewById(R.id.button_login).performClick();
		host.runUntil(() -> status.length() > 0 || !dialog.isShowing(), 20000);
		return status.getText().toString();
	}

	/** The server's push that it has data (the push service fed at the app's own callback). */
	private void push() {
		Robolectric.buildService(MyFcmListenerService.class).create().get()
				.onMessageReceived(new RemoteMessage.Builder("x").addData("action", "checkServerData").build());
	}

	/** What the next system notification shows; its OK button closes it. */
	private String notification() {
		assertTrue(host.runUntil(() -> {
			Intent next = shadowOf(host.app).peekNextStartedActivity();
			if (next != null && !next.getComponent().getClassName().equals(SystemNotificationActivity.class.getName()))
				shadowOf(host.app).getNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(SystemNotificationActivity.class.getName());
		}, 60000));
		ActivityController<SystemNotificationActivity> shown = Robolectric.buildActivity(SystemNotificationActivity.class,
				shadowOf(host.app).getNextStartedActivity()).setup();
		host.run(300);
		String html = shadowOf((WebView) shown.get().findViewById(R.id.webView_content)).getLastLoadDataWithBaseURL().data;
		shown.get().findViewById(R.id.button_ok).performClick();
		// the host ends the finished activity, and with it the countdown of a notification that closes itself
		shown.pause().stop().destroy();
		host.run(1000);
		assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().endsWith("$UpdateTask")));
		return html;
	}

	private static int authorisedIconRes(MainActivity main) {
		MenuItem item = null;
		for (int i = 0; i < shadowOf(main).getOptionsMenu().size(); i++)
			if ("AUTHORISATION STATUS".equals(shadowOf(main).getOptionsMenu().getItem(i).getTitle().toString()))
				item = shadowOf(main).getOptionsMenu().getItem(i);
		return shadowOf(item.getIcon()).getCreatedFromResId();
	}
}
