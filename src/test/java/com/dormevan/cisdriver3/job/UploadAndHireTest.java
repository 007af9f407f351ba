/*
 * Robolectric tests of the driver upload, all-day hire, routing and line haul screens, borrowing
 * the setup and helpers of LegActionTest. Each test logs in, or configures through the harness,
 * drives one screen, then checks the messages and files the test server received. Every test gets
 * its own sandbox through instrumentedPackages.
 */
package com.dormevan.cisdriver3.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.AppHarness;
import com.dormevan.cisdriver3.activity.AllDayHireActivity;
import com.dormevan.cisdriver3.activity.DriverUploadActivity;
import com.dormevan.cisdriver3.activity.LineHaulActivity;
import com.dormevan.cisdriver3.activity.RoutingMapActivity;
import com.dormevan.cisdriver3.activity.entensions.UploadHandleChromeClient;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.google.android.gms.location.LocationCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.DispatchServer;

/** The driver's document upload from the menu, an all-day hire leg from the job list, routing and line haul, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UploadAndHireTest {
	/**
	 * One LegActionTest instance lends its harness, its main screen field and its helpers; start
	 * and tearDown are delegated to it.
	 */
	final LegActionTest legs = new LegActionTest();

	@Before
	public void start() throws Exception {
		legs.start();
	}

	@After
	public void tearDown() {
		legs.tearDown();
	}

	@Test
	@Config(instrumentedPackages = "fresh.sandbox.hire.upload")
	public void driverUploadSendsThePhotoWithTypeAndDescription() throws Exception {
		// Logs in with a settings JSON fragment and one job; the main screen that comes back is
		// stored in legs.
		legs.main = legs.host.loginWithJobs("\"businessLogic\":{}", LegActionTest.JOB);
		AppHarness host = legs.host;
		// The Settings command switches the upload menu item on; the menu is checked only after
		// the app has applied the command and a short wait has passed.
		host.server.queue(AppHarness.DRIVER, "MsgType=Settings\nUID=123\nEnableDriverDocUpload=Y");
		assertTrue(host.runUntil(() -> OMSystem.getInstance(host.app).appSettings.isShowUploadDriverDocMenu(), 30000));
		host.run(500);
		assertTrue(ServerCommandTest.titles(shadowOf(legs.main).getOptionsMenu()).contains("Driver Upload"));
		host.cameraApp();
		// Item 66 opens the upload screen, as the next line asserts.
		shadowOf(legs.main).clickMenuItem(66);
		DriverUploadActivity upload = host.startedActivity(DriverUploadActivity.class);
		((Spinner) upload.findViewById(R.id.spinner_docTypes)).setSelection(1);
		((EditText) upload.findViewById(R.id.editText_yourDescription)).setText("Rego to June");
		// Confirm hands over to the camera; the picture is then supplied at the path the screen
		// chose.
		upload.findViewById(R.id.buttonConfirm).performClick();
		host.takePicture(upload, upload.camera.mCurrentPhotoPath);
		// Done when the file has reached the server and the screen has closed.
		assertTrue(host.runUntil(() -> !host.server.getFiles().isEmpty() && upload.isFinishing(), 30000));
		DispatchServer.ReceivedFile file = host.server.getFiles().get(0);
		assertEquals("put-other-file.htm", file.endpoint);
		// The file name holds the driver UID 123, followed by a group of eight digits and a group
		// of six.
		assertTrue(file.name, file.name.matches(".*_123_\\d{8}_\\d{6}\\.jpg"));
		// Spinner index 1 is sent as docType Registration, and the typed text as docDesc.
		assertEquals("Registration", file.params.get("docType"));
		assertEquals("Rego to June", file.params.get("docDesc"));
		assertEquals("other", file.params.get("fileType"));
		assertTrue(file.file.length() > 0);
		assertEquals("Driver document is uploaded", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(instrumentedPackages = "fresh.sandbox.hire.allday")
	public void allDayHireLegTakesTimeNameAndSignature() throws Exception {
		// The job carries AllDayHire=Y, so its leg opens the all-day hire screen; the settings
		// turn showConfirmation off.
		legs.main = legs.host.loginWithJobs("\"sendImageUsingBase64\":false,\"businessLogic\":{\"showConfirmation\":false}",
				LegActionTest.JOB + "AllDayHire=Y\n");
		AppHarness host = legs.host;
		AllDayHireActivity hire = legs.openLeg(AllDayHireActivity.class);
		assertNotNull(hire);
		assertTrue(AppHarness.texts(hire.getWindow().getDecorView()).contains("Start Time:"));
		((EditText) hire.findViewById(R.id.editText_time)).setText("08:15");
		hire.findViewById(R.id.buttonConfirm).performClick();
		// A time alone is refused, and the name is asked for.
		assertEquals("Please enter your Name\n", ShadowToast.getTextOfLatestToast());
		((EditText) hire.findViewById(R.id.editText_verifiedBy)).setText("Sue");
		// Draws a signature on the overlay with the helper shared with LegActionTest.
		LegActionTest.sign(hire.findViewById(R.id.gestureOverlayViewSignature), 25);
		// Waits just over a second before confirm is clicked again.
		host.run(1100);
		hire.findViewById(R.id.buttonConfirm).performClick();
		String pickedUp = host.received("MsgType=P\n", 30000).text;
		// The P message for job 5001 at position 01 carries the typed name as Pod.
		assertTrue(pickedUp, pickedUp.matches(
				"(?s)MsgType=P\nUID=123\nJobID=5001\nAtPos=01\n.*Pod=Sue\n.*"));
		// A file also reaches the server, and the screen closes.
		assertTrue(host.runUntil(() -> !host.server.getFiles().isEmpty(), 30000));
		assertTrue(hire.isFinishing());
	}

	/** The routing request goes to the DriverTrack address of the settings; the routed order is shown and sent. */
	@Test
	@Config(instrumentedPackages = "fresh.sandbox.hire.routing")
	public void routingUsesTheDriverTrackAddressOfTheSettings() throws Exception {
		// Configures without logging in, so settings can be saved before the app starts.
		AppHarness host = legs.host.configure(AppHarness.DRIVER);
		// Points the DriverTrack host at the test server's root: the server URL without /cisweb3.
		String root = host.server.getServerUrl().replace("/cisweb3", "");
		// Saved settings are read when the app starts, so they are written before startMain();
		// commit() writes them synchronously.
		host.app.getSharedPreferences("com.cisdriver3.config", Context.MODE_PRIVATE).edit().putString("SYSTEM_TYPE", "Bonds")
				.putString("SYSTEM_TYPE_JSON_STRING", host.server.settingsJson("Bonds").replace("\"businessLogic\":{}",
						"\"businessLogic\":{\"drivertrackHost\":\"" + root + "/DriverTrack\"}")).commit();
		legs.main = host.startMain();
		OMSystem omsystem = OMSystem.getInstance(host.app);
		// Routing is switched on before login.
		omsystem.setEnableRouting(true);
		assertTrue(host.login());
		host.server.queue(AppHarness.DRIVER, LegActionTest.JOB);
		// A second job, with JobID 5002 and JobNo 778 in place of 5001 and 777.
		host.server.queue(AppHarness.DRIVER, LegActionTest.JOB.replace("5001", "5002").replace("777", "778"));
		// The app's MsgType=A for 5002 shows that the second job, queued last, has been taken in.
		assertNotNull(host.received("MsgType=A\nUID=123\nJobID=5002", 60000));
		// the fused provider's fix, through the app's own LocationCallback
		host.feedLocation(-33.8688, 151.2093);
		// Gives the location fix time to reach the app before the map opens.
		host.run(500);
		// Item 51 opens the routing map, as the next line asserts.
		shadowOf(legs.main).clickMenuItem(51);
		RoutingMapActivity map = host.startedActivity(RoutingMapActivity.class);
		// Two jobs of two legs each give four stops, none of them routed yet.
		assertTrue(AppHarness.texts(map.getWindow().getDecorView()).contains("0 of 4 stops are routed."));
		map.findViewById(R.id.button_routing).performClick();
		host.run(300);
		// The dialog opened by the routing button starts the request.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_startRouting).performClick();
		// Waits for a RoutingOrder message whose Order lines match exactly, for example
		// Order3=5002,1,4.
		assertTrue(host.runUntil(() -> host.server.getReceived().stream().anyMatch(r -> r.text.startsWith("MsgType=RoutingOrder\n")
				&& r.text.contains("\nOrder1=5001,1,2\nOrder2=5001,2,3\nOrder3=5002,1,4\n")), 30000));
		// The routing request itself went to predictive-routing-api.htm on the test server.
		assertTrue(host.server.getReceived().stream().anyMatch(r -> r.endpoint.equals("predictive-routing-api.htm")));
		String shown = AppHarness.texts(map.getWindow().getDecorView());
		// All four stops are routed, and the list starts with job 777's pickup at ACME.
		assertTrue(shown, shown.contains("4 of 4 stops are routed.\n1. 777 P ACME, 1 George St, SYDNEY\n"));
	}

	/** The branch LineHaul (code LHL) opens the driver-home form of the server, whose upload gets the picked image; Close leaves it. */
	@Test
	@Config(instrumentedPackages = "fresh.sandbox.hire.linehaul")
	public void lineHaulBranchOpensTheFormAndCloses() throws Exception {
		AppHarness host = legs.host.configure(AppHarness.DRIVER);
		legs.main = host.startMain();
		// Item 26, titled Login as StartTest shows, opens the dialog with the branch field.
		shadowOf(legs.main).clickMenuItem(26);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText_branch)).setText("LHL");
		// Typing LHL alone, with no button clicked, starts the line haul screen.
		host.run(300);
		LineHaulActivity lineHaul = host.startedActivity(LineHaulActivity.class);
		// The WebView loads the server's driver-home form.
		assertEquals(host.server.getServerUrl() + "/form/driver-home.htm", shadowOf((WebView) lineHaul.findViewById(R.id.webView)).getLastLoadedUrl());
		// the form's upload field gets the image picked in the chooser that it opened
		Uri[] given = new Uri[1];
		((UploadHandleChromeClient) shadowOf((WebView) lineHaul.findViewById(R.id.webView)).getWebChromeClient())
				.openFileChooser(uri -> given[0] = uri);
		// The image the chooser hands back.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Answers the chooser the screen started for a result with OK and the picked Uri; the
		// screen passes it on to the callback given above.
		shadowOf(lineHaul).receiveResult(shadowOf(lineHaul).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(picked));
		assertEquals(picked, given[0]);
		// Close finishes the screen.
		lineHaul.findViewById(R.id.button_close).performClick();
		assertTrue(lineHaul.isFinishing());
	}
}
