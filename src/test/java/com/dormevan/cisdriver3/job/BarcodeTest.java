/*
 * Drives the app through its barcode screens against a DispatchServer, using AppHarness to run the
 * app's clock and to open the activities it starts. One test queues an auto-accepted job whose leg
 * lists two barcodes. It opens the leg's screens, passes decoded values to the scanner's result
 * handler, types the unreadable one, and checks that each accepted barcode reaches the server as a
 * BarcodeScan message. The other test turns on Air Import Clearance with a System message,
 * collects MAWB numbers by typing and scanning, and sends them. It then answers a details request,
 * announced by a push, by filling in the details screen. Each test builds its harness inside
 * login, and tearDown stops its server.
 */
package com.dormevan.cisdriver3.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.AppHarness;
import com.dormevan.cisdriver3.activity.JobBarcodeScanActivity;
import com.dormevan.cisdriver3.activity.JobBarcodeScanProcessActivity;
import com.dormevan.cisdriver3.activity.JobPickupActivity;
import com.dormevan.cisdriver3.activity.MAWBDetailsEntryActivity;
import com.dormevan.cisdriver3.activity.MainActivity;
import com.dormevan.cisdriver3.activity.MainActivityBase;
import com.dormevan.cisdriver3.activity.base.BarcodeCaptureChildActivity;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.service.MyFcmListenerService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Barcode scanning: a stock-control leg scanned on the camera screen and typed in, and Air Import Clearance. The app keeps
 * its state in singletons: a distinct (unused) instrumentedPackages value gives each test its own sandbox, as a new process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone-sized screen, so the barcode list gets room for its rows
public class BarcodeTest {
	/**
	 * Set only by login(), so every test must call login() first; otherwise tearDown calls stop()
	 * on null.
	 */
	AppHarness host;

	/**
	 * Stops the server after each test; the no-argument harness binds port 0, so runs do not wait
	 * for a fixed port.
	 */
	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * configure writes the settings before startMain creates MainActivity; without them a first
	 * start shows the login dialog asking for the mandatory settings instead.
	 */
	private MainActivity login() throws Exception {
		host = new AppHarness();
		MainActivity main = host.configure(AppHarness.DRIVER).startMain();
		// login() waits up to 120000 ms of the app's clock, that is 1200 harness steps of 100 ms.
		assertTrue(host.login());
		return main;
	}

	/** The camera decodes value: the ZXing view hands its result to the scanner the screen chose. */
	private void scan(JobBarcodeScanProcessActivity screen, String value) throws Exception {
		// getDeclaredField sees only fields declared by the class itself, so the lookup must name
		// the base class BarcodeCaptureChildActivity rather than the screen's own class.
		java.lang.reflect.Field f = BarcodeCaptureChildActivity.class.getDeclaredField("barcodeScanController");
		f.setAccessible(true);
		((ZXingScannerView.ResultHandler) f.get(screen)).handleResult(new Result(value, null, null, BarcodeFormat.CODE_128));
		// Ten 100 ms steps let the screen update its status and send any scan message before the
		// test reads them.
		host.run(1000);
	}

	/** The process screen closes and the list screen comes back to the front. */
	private void back(Activity from, Activity to) {
		// Finishing the top screen does not resume the one beneath it here, so the list is paused
		// and resumed by hand to run its resume work before its texts are read.
		from.finish();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(to);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(to);
		host.run(1000);
	}

	/**
	 * texts() walks only visible views in tree order, one text per line, so adjacent values such
	 * as "AAA111\nBBB222\n" appear in row order.
	 */
	private static String texts(Activity activity) {
		return AppHarness.texts(activity.getWindow().getDecorView());
	}

	/**
	 * Expects an alert dialog to have been shown; with none, getLatestAlertDialog() gives null and
	 * the click throws.
	 */
	private static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	@Config(instrumentedPackages = "fresh.sandbox.barcode.sc")
	public void stockControlLegIsScannedTypedAndReported() throws Exception {
		login();
		// AutoAccept=Y lets the app accept the job without the driver, and the Barcode1 and
		// Barcode2 lines give the leg the two labels to scan.
		host.server.queue(AppHarness.DRIVER, "MsgType=J\nUID=123\nJobID=5001\nJobNo=777\nDate=2025-03-14\nAutoAccept=Y\n"
				+ "FrAct=P\nFrLoc=SYDNEY\nFrCoy=ACME\nItems=2\nToAct=D\nToLoc=PARRAMATTA\nToCoy=WIDGETS\n"
				+ "Scan=SC\nBarcode1=AAA111|1\nBarcode2=BBB222|1\n");
		DriverConnect dc = DriverConnect.getInstance(host.app);
		assertTrue(host.runUntil(() -> dc.getJobStore().getJob(5001) != null, 60000));
		// the leg's action (from the job list) opens the pickup screen, which opens the barcode list at once
		dc.getFormController().startLegActionActivity(dc.getJobStore().getJob(5001).getLeg(0));
		host.run(300);
		// startedActivity() drops every started intent before the first match, so the pickup
		// screen must be taken before the barcode list it starts; asking for the list first would
		// discard the pickup intent.
		assertNotNull(host.startedActivity(JobPickupActivity.class));
		JobBarcodeScanActivity list = host.startedActivity(JobBarcodeScanActivity.class);
		assertTrue(texts(list).contains("AAA111\nBBB222\n"));
		// Continue starts disabled and is only enabled at the end, after both barcodes are in.
		assertFalse(list.getBinding().buttonContinue.isEnabled());

		list.getBinding().buttonStartScan.performClick();
		JobBarcodeScanProcessActivity camera = host.startedActivity(JobBarcodeScanProcessActivity.class);
		scan(camera, "AAA111");
		assertTrue(texts(camera).contains("Scanned successfully: AAA111"));
		// received() waits up to 90000 ms of the app's clock for a message containing this whole
		// text, including both the JobId and JobID keys.
		assertNotNull(host.received("MsgType=BarcodeScan\nUID=123\nJobId=5001\nJobID=5001\nLegId=1\nBarcode=AAA111\nStatus=PickedUp\n", 90000));
		// A repeat and a value not on the job are each answered on screen, and neither closes the
		// camera screen.
		scan(camera, "AAA111");
		assertTrue(texts(camera).contains("Already scanned: AAA111"));
		scan(camera, "ZZZ999");
		assertTrue(texts(camera).contains("Does not match: ZZZ999"));
		assertFalse(camera.isFinishing());
		back(camera, list);

		// the second label is unreadable: its row takes the typed value
		list.getBinding().listViewBarcodes.performItemClick(null, 1, 1);
		AlertDialog entry = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) entry.findViewById(R.id.editText_barcodeEntry)).setText("BBB222");
		entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A typed barcode is reported with the same PickedUp status as a camera scan.
		assertNotNull(host.received("Barcode=BBB222\nStatus=PickedUp\n", 90000));
		host.run(500);
		assertEquals("Scanned successfully: BBB222", list.getBinding().textViewStatusInfo.getText().toString());
		assertTrue(list.getBinding().buttonContinue.isEnabled());
		assertEquals("Barcode Scan Completed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Exactly two messages: the repeated AAA111 and the unknown ZZZ999 sent nothing.
		assertEquals(2, host.count("MsgType=BarcodeScan"));
	}

	@Test
	@Config(instrumentedPackages = "fresh.sandbox.barcode.mawb")
	public void airImportClearanceSendsMawbsAndTheirDetails() throws Exception {
		MainActivity main = login();
		// AIC=Y in a System message is what sets the Air Import Clearance menu flag awaited next.
		host.server.queue(AppHarness.DRIVER, "MsgType=System\nUID=123\nAIC=Y\n");
		assertTrue(host.runUntil(() -> OMSystem.getInstance(host.app).appSettings.isShowAirImportClearanceActionMenu(), 60000));
		host.run(500);
		int aic = MainActivityBase.SystemMenu.MENU_TEXT_AIR_IMPORT_CLEARANCE.itemId;
		assertTrue(shadowOf(main).getOptionsMenu().findItem(aic).isVisible());
		shadowOf(main).clickMenuItem(aic);
		JobBarcodeScanActivity list = host.startedActivity(JobBarcodeScanActivity.class);
		list.getBinding().editTextEnterBarcode.setText("MAWB-1");
		list.getBinding().buttonEnterBarcode.performClick();
		yes();
		host.run(1000);
		list.getBinding().buttonStartScan.performClick();
		JobBarcodeScanProcessActivity camera = host.startedActivity(JobBarcodeScanProcessActivity.class);
		scan(camera, "MAWB-2");
		// The lower-case scan counts as a repeat of MAWB-1, so matching against the list ignores
		// case.
		scan(camera, "mawb-1");
		assertTrue(texts(camera).contains("Already scanned: mawb-1"));
		back(camera, list);
		assertTrue(texts(list).contains("MAWB-1\nMAWB-2\n"));
		assertEquals("Total Scanned: 2", list.getBinding().textViewStatusInfo.getText().toString());
		list.getBinding().buttonContinue.performClick();
		yes();
		// The MAWBs are numbered MAWB1, MAWB2 in the order they entered the list.
		assertNotNull(host.received("MsgType=MAWB\nUID=123\nMAWB1=MAWB-1\nMAWB2=MAWB-2\n", 90000));

		// the server asks for the details and tells the app through a push
		host.server.queue(AppHarness.DRIVER, "MsgType=MawbDetReq\nUID=123\nID=77\n"
				+ "MAWB1=MAWB-1\nACCT1_1=ACC1\nACCT1_2=ACC2\nDEFACCT1=ACC2\nSERV1_1=AIR\nITEMS1=3\nWEIGHT1=12.5\n"
				+ "MAWB2=MAWB-2\nACCT2_1=ACC1\nSERV2_1=AIR\nSERV2_2=SEA\n");
		// A freshly built FCM service receives the checkServerData push directly, which makes the
		// app fetch the queued MawbDetReq and open the details screen.
		Robolectric.buildService(MyFcmListenerService.class).create().get()
				.onMessageReceived(new RemoteMessage.Builder("cisdriver3").addData("action", "checkServerData").build());
		assertTrue(host.runUntil(() -> shadowOf(host.app).peekNextStartedActivity() != null, 30000));
		MAWBDetailsEntryActivity details = host.startedActivity(MAWBDetailsEntryActivity.class);
		// The row for MAWB-1 shows ACC2, the account the server named in DEFACCT1, rather than the
		// first one listed.
		assertTrue(texts(details).contains("MAWB-1\nAccount\nACC2\n"));
		ViewGroup rows = details.findViewById(R.id.linearLayout_listview);
		details.findViewById(R.id.button_save).performClick();
		assertEquals("Invalid mawb entries found.", ShadowToast.getTextOfLatestToast());
		host.run(1000); // Save ignores a second tap within a second
		((Spinner) rows.getChildAt(0).findViewById(R.id.spinner_service)).setSelection(1);
		View second = rows.getChildAt(1);
		((Spinner) second.findViewById(R.id.spinner_account)).setSelection(1);
		((Spinner) second.findViewById(R.id.spinner_service)).setSelection(2);
		((EditText) second.findViewById(R.id.editText_items)).setText("2");
		((EditText) second.findViewById(R.id.editText_weight)).setText("7");
		details.findViewById(R.id.button_save).performClick();
		yes();
		// The expected message has WEIGHT1=12 for the 12.5 the server sent, and ACCT2=ACC1 and
		// SERV2=SEA from the second row's spinner choices.
		assertNotNull(host.received("MsgType=MAWB\nUID=123\nID=77\nMAWB1=MAWB-1\nACCT1=ACC2\nSERV1=AIR\nITEMS1=3\nWEIGHT1=12\n"
				+ "MAWB2=MAWB-2\nACCT2=ACC1\nSERV2=SEA\nITEMS2=2\nWEIGHT2=7\n", 90000));
		assertTrue(details.isFinishing());
	}
}
