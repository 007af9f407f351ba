package com.dormevan.cisdriver3.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.AppHarness;
import com.dormevan.cisdriver3.activity.JobDeliveryActivity;
import com.dormevan.cisdriver3.activity.JobHistListActivity;
import com.dormevan.cisdriver3.activity.JobPickupActivity;
import com.dormevan.cisdriver3.activity.MainActivity;
import com.dormevan.cisdriver3.activity.MainActivityBase;
import com.dormevan.cisdriver3.activity.WaitSignatureActivity;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.logic.DriverConnect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubs.server.DispatchServer;

/**
 * A leg from the job list's row through the pickup, delivery and wait-signature screens to the stand-in. The app keeps
 * its state in singletons, as one process would: a distinct (unused) instrumentedPackages value gives a test its own
 * Robolectric sandbox, so each test starts as a new process.
 */
@RunWith(RobolectricTestRunner.class)
public class LegActionTest {
	/**
	 * A newline-separated key=value job message. It ends in a newline, so a test can append extra
	 * keys (pickup time, photo flag, arrival time, extended pickup), each of which also ends in a
	 * newline.
	 */
	static final String JOB = "MsgType=J\nUID=123\nJobID=5001\nJobNo=777\nDate=2025-03-14\nClient=ACME\nServ=STD\n"
			+ "FrAct=P\nFrLoc=SYDNEY\nFrCoy=ACME\nFrAdr1=1 George St\nItems=2\nWeight=10.5\nReady=09:00\n"
			+ "ToAct=D\nToLoc=PARRAMATTA\nToCoy=WIDGETS\nToAdr1=5 Church St\nToItems=2\nDelBy=12:00\nAutoAccept=Y\n";
	AppHarness host;
	/**
	 * Set by each test's login; lists and openLeg read the pages from it, so they work only after
	 * login.
	 */
	MainActivity main;

	/**
	 * A fresh harness per test, so tearDown always has one to stop.
	 */
	@Before
	public void start() throws Exception {
		host = new AppHarness();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The Jobs page's list, then the Completed Jobs page's. */
	List<ListView> lists() {
		List<ListView> lists = new ArrayList<>();
		collectLists(main.findViewById(R.id.container), lists);
		return lists;
	}

	/**
	 * Depth-first and pre-order, so the Jobs page's list is found before the Completed Jobs
	 * page's; both share the listJobs id. A ListView is a ViewGroup, so one with another id is
	 * still searched for nested matches.
	 */
	static void collectLists(View view, List<ListView> lists) {
		if (view instanceof ListView && view.getId() == R.id.listJobs)
			lists.add((ListView) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectLists(((ViewGroup) view).getChildAt(i), lists);
	}

	/** Taps the job's row in the Jobs list and its action button, as the driver does; returns the leg screen. */
	<T extends Activity> T openLeg(Class<T> screen) {
		// Fails unless exactly one job row is listed.
		ListView list = lists().get(0);
		assertEquals(1, list.getAdapter().getCount());
		// The row's action bar shows only once the row is selected, so the item click is made only
		// while the bar is hidden, as on the second open in noPickupWithAPresetReason.
		if (list.getChildAt(0).findViewById(R.id.panel_actionbar).getVisibility() != View.VISIBLE) {
			shadowOf(list).performItemClick(0);
			host.run(300);
		}
		list.getChildAt(0).findViewById(R.id.button_action).performClick();
		host.run(300);
		// Each run(300) lets the posted UI work finish before the button is found and before the
		// started screen is fetched.
		return host.startedActivity(screen);
	}

	void clickYes() {
		// Lets the confirmation dialog appear before the latest one is taken.
		host.run(300);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** A stroke of the given number of points drawn with the finger on the pad. */
	static void sign(View pad, int points) {
		// With points = 10 the finger goes down at (20,20), makes nine moves with x from 26 to 74
		// in steps of 6 and y alternating 32 and 20, then lifts at (80,20) 100 ms later. The
		// delivery test rejects that stroke as too small but accepts 25 points, which end at x =
		// 170.
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		for (int i = 1; i < points; i++)
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 6, 20 + (i % 2) * 12, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + points * 10, MotionEvent.ACTION_UP, 20 + points * 6, 20, 0));
	}

	@Test
	public void pickupAfterArrivalWithAnotherCount() throws Exception {
		// With arrival mandatory, Pickup stays disabled until Arrived is pressed.
		main = host.loginWithJobs("\"businessLogic\":{\"arriveIsMandatoryBeforePickup\":true}", JOB);
		JobPickupActivity pickup = openLeg(JobPickupActivity.class);
		Button pickupButton = pickup.findViewById(R.id.buttonPickup);
		Button arrive = pickup.findViewById(R.id.buttonArrived);
		assertFalse(pickupButton.isEnabled());
		arrive.performClick();
		assertNotNull(host.received("MsgType=Arrive\nUID=123\nJobID=5001\nAtPos=1\n", 30000));
		assertEquals("Elapsed", arrive.getText().toString());
		assertTrue(pickupButton.isEnabled());
		// Tapping the button again (now labelled Elapsed) after about a second shows a
		// waiting-time dialog that still reads 0 minutes.
		host.run(1100);
		arrive.performClick();
		host.run(300);
		assertTrue(AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("0 minutes"));
		ShadowDialog.getLatestDialog().dismiss();
		EditText items = pickup.findViewById(R.id.editTextItems);
		// A count of 0 disables Pickup. A count of 1 enables it but differs from the job's 2
		// items, which brings up the confirmation.
		items.setText("0");
		assertFalse(pickupButton.isEnabled());
		items.setText("1");
		pickupButton.performClick();
		host.run(300);
		assertEquals("Job details indicate 2 items for pick up. You have entered 1 items were picked up. Is this correct?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickYes();
		// (?s) lets .* cross newlines. Pickup reports AtPos as 01, while the Arrive message used
		// 1.
		assertTrue(host.received("MsgType=P\n", 30000).text.matches("(?s)MsgType=P\nUID=123\nJobID=5001\nAtPos=01\nLegId=01\nLegNo=01\n.*"
				+ "Items=1\nPod=Picked up\nRecvInfo=1 items picked up\nWaitTime=.*"));
		assertTrue(pickup.isFinishing());
	}

	@Test
	@Config(instrumentedPackages = "fresh.sandbox.legs.delivery")
	public void signedDeliveryUploadsTheSignatureAndCompletesTheJobListedInTheHistory() throws Exception {
		// With base64 sending off, the signature arrives as a file upload rather than as a
		// message. The pickup time makes the delivery screen the one that opens.
		main = host.loginWithJobs("\"sendImageUsingBase64\":false,\"businessLogic\":{}", JOB + "TimePU=2025-03-14 09:30:00\n");
		JobDeliveryActivity delivery = openLeg(JobDeliveryActivity.class);
		View pad = delivery.findViewById(R.id.gestureOverlayViewSignature);
		View delivered = delivery.findViewById(R.id.buttonDelivered);
		delivered.performClick();
		// The name is checked before the signature.
		assertEquals("Please enter your Name\n", ShadowToast.getTextOfLatestToast());
		((EditText) delivery.findViewById(R.id.editTextPod)).setText("Sue");
		sign(pad, 10);
		host.run(1100);
		delivered.performClick();
		assertEquals("Signature is too small\n", ShadowToast.getTextOfLatestToast());
		delivery.findViewById(R.id.buttonClear).performClick();
		sign(pad, 25);
		host.run(1100);
		delivered.performClick();
		clickYes();
		assertTrue(host.runUntil(() -> !host.server.getFiles().isEmpty(), 30000));
		// Zero wait: the upload was already awaited above, and the D message is expected to have
		// arrived by then.
		assertTrue(host.received("MsgType=D\n", 0).text.matches("(?s)MsgType=D\nUID=123\nJobID=5001\nAtPos=02\nLegId=02\nLegNo=02\n.*"
				+ "Items=2\nPod=Sue\nRecvInfo=RECEIVED 2 ITEMS IN GOOD ORDER AND CONDITION\n.*"));
		DispatchServer.ReceivedFile file = host.server.getFiles().get(0);
		// The job id and leg position 02 name the file.
		assertEquals("5001_02.jpg", file.name);
		assertEquals("signature", file.params.get("fileType"));
		assertTrue(file.file.length() > 0);
		assertTrue(delivery.isFinishing());
		host.run(500);
		// The completed leg leaves the Jobs list and appears in the Completed Jobs list.
		assertEquals(0, lists().get(0).getAdapter().getCount());
		ListView completed = lists().get(1);
		assertEquals(1, completed.getAdapter().getCount());
		OMLeg done = (OMLeg) completed.getAdapter().getItem(0);
		assertEquals(777, done.getJobNo());
		assertTrue(done.job.isCompleted());

		// the job history lists it once its range starts before the job's date, picked after the screen turned
		shadowOf(main).clickMenuItem(MainActivityBase.SystemMenu.MENU_TEXT_JOB_HISTORY.itemId);
		ActivityController<JobHistListActivity> history = Robolectric.buildActivity(JobHistListActivity.class,
				host.startedIntent(JobHistListActivity.class)).setup();
		ListView listed = history.get().findViewById(R.id.listJobs);
		// The default date range leaves out the job dated 2025-03-14.
		assertEquals(0, listed.getAdapter().getCount());
		history.get().findViewById(R.id.editTextFromDate).performClick();
		host.run(300);
		// The date picker must survive the screen being recreated. It is found afterwards by its
		// fragment tag, not by any reference taken before.
		history.recreate();
		host.run(300);
		DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) history.get().getSupportFragmentManager()
				.findFragmentByTag("datePicker")).getDialog();
		// Months count from zero here, so this is 1 March 2025, before the job's date.
		picker.updateDate(2025, 2, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(300);
		// Fetched again because recreate replaced the activity and its views.
		listed = history.get().findViewById(R.id.listJobs);
		assertEquals(1, listed.getAdapter().getCount());
	}

	@Test
	@Config(instrumentedPackages = "fresh.sandbox.legs.photo")
	public void requiredPhotoIsTakenFirstAndSentAsBinary() throws Exception {
		// A photo is required for leg 01. With confirmation off, pickup sends without a dialog.
		main = host.loginWithJobs("\"businessLogic\":{\"showConfirmation\":false}", JOB + "FojPhotosReq01=Y\n");
		// Makes a camera screen available for the photo intent.
		host.cameraApp();
		JobPickupActivity pickup = openLeg(JobPickupActivity.class);
		Button pickupButton = pickup.findViewById(R.id.buttonPickup);
		assertEquals("Take Photo (0/1)", pickupButton.getText().toString());
		pickupButton.performClick();
		// The photo intent carries its output location, and taking the photo turns the button back
		// into Pickup.
		assertNotNull(host.takePicture(pickup, pickup.camera.mCurrentPhotoPath).getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertEquals("Pickup", pickupButton.getText().toString());
		// Photos are stored per job 5001 and leg 1.
		assertEquals(1, DriverConnect.getInstance(host.app).photoStorage.getJobPhotos(5001, 1).size());
		host.run(1100);
		pickupButton.performClick();
		// The picture goes out as a Binary message before the pickup's P message, so that one
		// needs no further wait.
		assertTrue(host.received("MsgType=Binary\n", 30000).text.matches("(?s)MsgType=Binary\nUID=123\n.*JobId=5001\n.*FileType=Picture\nFileExt=jpg\n.*"));
		assertNotNull(host.received("MsgType=P\n", 0));
	}

	@Test
	@Config(instrumentedPackages = "fresh.sandbox.legs.wait")
	public void longWaitAsksForTheWaitSignatureThatCanBeRefused() throws Exception {
		// An arrival 1800000 ms (30 minutes) earlier makes the wait long enough for the
		// wait-signature screen, which shows 30 mins.
		String arrived = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - 1800000));
		main = host.loginWithJobs("\"businessLogic\":{\"showWaitSignatureIfRequired\":true,\"showConfirmation\":false}", JOB + "FrArrTime=" + arrived + "\n");
		JobPickupActivity pickup = openLeg(JobPickupActivity.class);
		pickup.findViewById(R.id.buttonPickup).performClick();
		host.run(300);
		WaitSignatureActivity wait = host.startedActivity(WaitSignatureActivity.class);
		assertTrue(AppHarness.texts(wait.getWindow().getDecorView()).contains("30 mins"));
		// The pickup is held back until the wait signature is done.
		assertEquals(0, host.count("MsgType=P\n"));
		((CheckBox) wait.findViewById(R.id.checkBox_noSign)).setChecked(true);
		assertEquals("Refused to sign", ((EditText) wait.findViewById(R.id.editTextPod)).getText().toString());
		wait.findViewById(R.id.button_done).performClick();
		assertTrue(host.received("MsgType=P\n", 30000).text.contains("\nWaitName=Refused to sign\n"));
		assertTrue(wait.isFinishing());
	}

	@Test
	@Config(instrumentedPackages = "fresh.sandbox.legs.nopickup")
	public void noPickupWithAPresetReason() throws Exception {
		// Extended pickup adds the no-pickup controls to the pickup screen.
		main = host.loginWithJobs("\"businessLogic\":{}", JOB + "ExtendedPickup=Y\n");
		// the reasons are listed afresh each time the screen opens
		openLeg(JobPickupActivity.class).findViewById(R.id.buttonCancel).performClick();
		JobPickupActivity pickup = openLeg(JobPickupActivity.class);
		Spinner reasons = pickup.findViewById(R.id.spinnerNoPickupReasons);
		// Twelve entries, with Closed at position 1. Selecting position 2 fills the reason text
		// with Not home.
		assertEquals(12, reasons.getCount());
		assertEquals("Closed", reasons.getItemAtPosition(1));
		pickup.findViewById(R.id.buttonNoPickup).performClick();
		host.run(300);
		assertEquals("Please enter reason for no pickup.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		reasons.setSelection(2);
		host.run(300);
		assertEquals("Not home", ((EditText) pickup.findViewById(R.id.editTextNoPickupReason)).getText().toString());
		pickup.findViewById(R.id.buttonNoPickup).performClick();
		clickYes();
		// No pickup is sent as a P message with zero items and Not Picked Up as the Pod.
		assertTrue(host.received("MsgType=P\n", 30000).text.contains("\nItems=0\nPod=Not Picked Up\nRecvInfo=Not home\n"));
	}
}
