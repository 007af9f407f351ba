/*
 * Tests batch pickup across two jobs, the wait-time dialog of a batch arrival, and the dimensions
 * update of a completed job. Each test logs in through AppHarness.loginWithJobs with messages
 * built by job(), which returns once the server has received one acceptance per job.
 * batchPickupOfBothLegs() is the shared path from the main screen's menu through leg selection to
 * the batch pickup screen. The menu it uses must first be shown, either by settings in the login
 * or by a later System message. The tests then assert on the messages the server received and on
 * dialogs and toasts.
 */
package com.dormevan.cisdriver3.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.AppHarness;
import com.dormevan.cisdriver3.activity.BatchLegPickupActivity;
import com.dormevan.cisdriver3.activity.BatchLegSelectionActivity;
import com.dormevan.cisdriver3.activity.JobDetailsActivity;
import com.dormevan.cisdriver3.activity.JobUpdateDimensActivity;
import com.dormevan.cisdriver3.activity.MainActivity;
import com.dormevan.cisdriver3.domain.OMSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app keeps its state in singletons, as one process would: a distinct (unused) instrumentedPackages value gives a
 * test its own Robolectric sandbox, so each test starts as a new process.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchAndUpdateTest {
	AppHarness host;
	/**
	 * Set by each test from loginWithJobs; batchPickupOfBothLegs() reads its toolbar and menu.
	 */
	MainActivity main;

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * id minus 5000 gives both JobNo and Items: job(5001) has Items=1 and job(5002) has Items=2.
	 * pickupExtra goes just before the delivery fields, so it must end in a newline.
	 */
	static String job(int id, String pickupExtra) {
		return "MsgType=J\nUID=123\nJobID=" + id + "\nJobNo=" + (id - 5000) + "\nDate=2025-03-14\nClient=ACME\nServ=STD\n"
				+ "FrAct=P\nFrLoc=SYDNEY\nFrCoy=ACME\nFrAdr1=1 George St\nItems=" + (id - 5000) + "\nWeight=10.5\n"
				+ pickupExtra + "ToAct=D\nToLoc=PARRAMATTA\nToCoy=WIDGETS\nToAdr1=5 Church St\nToItems=2\nAutoAccept=Y";
	}

	/** Action Menu -> Batch Legs Action -> Batch Pickup, selects both pickup legs and continues. */
	BatchLegPickupActivity batchPickupOfBothLegs() {
		host.run(500);
		Toolbar toolbar = main.findViewById(R.id.toolbar);
		// Menu item 61 is asserted visible first, since clicking a hidden item would not reach the
		// batch flow.
		assertTrue(toolbar.getMenu().findItem(61).isVisible());
		shadowOf(main).clickMenuItem(61);
		host.run(300);
		// The negative button of the dialog that opens is Batch Pickup.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.run(300);
		BatchLegSelectionActivity selection = host.startedActivity(BatchLegSelectionActivity.class);
		ListView legs = selection.findViewById(R.id.listView_legs);
		// Exactly two rows, the pickup legs of the two jobs.
		assertEquals(2, legs.getCount());
		shadowOf(legs).performItemClick(0);
		shadowOf(legs).performItemClick(1);
		selection.findViewById(R.id.button_continue).performClick();
		return host.startedActivity(BatchLegPickupActivity.class);
	}

	@Test
	public void batchPickupOfTwoLegs() throws Exception {
		// the system's settings show the batch menu
		host = new AppHarness();
		// configure replaces "businessLogic":{} with this string, so the string must put that
		// member back beside optionalMenus.
		main = host.loginWithJobs("\"optionalMenus\":{\"showBatchLegAction\":true},\"businessLogic\":{}", job(5001, ""), job(5002, ""));
		BatchLegPickupActivity pickup = batchPickupOfBothLegs();
		// 3 is the items of the two pickup legs together: 1 from job 5001 plus 2 from job 5002.
		assertEquals("3", ((EditText) pickup.findViewById(R.id.editText_items)).getText().toString());
		pickup.findViewById(R.id.button_arrived).performClick();
		assertTrue(host.runUntil(() -> host.count("MsgType=Arrive") == 2, 30000));
		pickup.findViewById(R.id.button_pickup).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// One pickup message per leg; "MsgType=P\n" keeps other message types starting with P out
		// of the count.
		assertTrue(host.runUntil(() -> host.count("MsgType=P\n") == 2, 30000));
		// Each leg's message carries its own items, 2 for job 5002, not the batch total.
		assertTrue(host.server.getReceived().stream().anyMatch(r -> r.text.startsWith("MsgType=P\nUID=123\nJobID=5002\nAtPos=01")
				&& r.text.contains("Items=2\n")));
		assertTrue(pickup.isFinishing());
	}

	@Test
	@Config(instrumentedPackages = "fresh.sandbox.arrive")
	public void batchArriveShowsTheEarliestWaitTime() throws Exception {
		long now = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		// early is 30 minutes ago (1800000 ms) and late 10 minutes ago (600000 ms); the earlier
		// time goes to the second job, so the list order does not decide the result.
		String early = format.format(new Date(now - 1800000)), late = format.format(new Date(now - 600000));
		host = new AppHarness();
		main = host.loginWithJobs("\"businessLogic\":{}", job(5001, "FrArrTime=" + late + "\n"), job(5002, "FrArrTime=" + early + "\n"));
		// a server System message shows the batch menu
		host.server.queue(AppHarness.DRIVER, "MsgType=System\nBatchLegsAction=Y");
		assertTrue(host.runUntil(() -> OMSystem.getInstance(host.app).appSettings.isShowBatchLegsActionMenu(), 30000));
		BatchLegPickupActivity pickup = batchPickupOfBothLegs();
		Button arrive = pickup.findViewById(R.id.button_arrived);
		// Both legs already have arrival times, so the button shows Elapsed instead of arriving.
		assertEquals("Elapsed", arrive.getText().toString());
		arrive.performClick();
		host.run(300);
		// the wait time dialog is for the leg that arrived first
		TextView arrivedAt = ShadowDialog.getLatestDialog().findViewById(R.id.textView_arrivedAtTime);
		// substring(11) drops "yyyy-MM-dd " (ten characters and a space), leaving the HH:mm:ss the
		// dialog shows.
		assertEquals(early.substring(11), arrivedAt.getText().toString());
		// Opening the wait-time dialog sends no Arrive message.
		assertEquals(0, host.count("MsgType=Arrive"));
	}

	@Test
	@Config(instrumentedPackages = "fresh.sandbox.dimens")
	public void dimensionsUpdateOfACompletedJob() throws Exception {
		host = new AppHarness();
		// The replace puts a delivery time before AutoAccept, so the job arrives with both pickup
		// and delivery done; JobUpdateActions makes its action an update of dimensions.
		main = host.loginWithJobs("\"businessLogic\":{\"JobUpdateActions\":\"DimensionsUpdate\"}",
				job(5001, "TimePU=2025-03-14 09:10:00\n").replace("AutoAccept", "TimeDel=2025-03-14 10:00:00\nAutoAccept"));
		host.run(500);
		ViewPager pager = main.findViewById(R.id.container);
		// Page 1 holds the completed jobs.
		pager.setCurrentItem(1);
		host.run(300);
		ListView completed = null;
		// Pages keep their own lists; the last non-empty one is taken, and it stays null if the
		// job never showed there.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = pager.getChildAt(i).findViewById(R.id.listJobs);
			if (list != null && list.getCount() > 0)
				completed = list;
		}
		shadowOf(completed).performItemClick(0);
		host.run(300);
		JobDetailsActivity details = host.startedActivity(JobDetailsActivity.class);
		Button update = details.findViewById(R.id.buttonAction);
		assertEquals("Update", update.getText().toString());
		update.performClick();
		host.run(300);
		JobUpdateDimensActivity dimens = host.startedActivity(JobUpdateDimensActivity.class);
		((EditText) dimens.findViewById(R.id.editTextWeight)).setText("12.5");
		ListView lines = dimens.findViewById(R.id.listView_mawbDetails);
		// The screen starts with eight empty dimension lines.
		assertEquals(8, lines.getChildCount());
		View line1 = lines.getChildAt(0);
		((EditText) line1.findViewById(R.id.editText_dimensionLength)).setText("100");
		((EditText) line1.findViewById(R.id.editText_dimensionWidth)).setText("50");
		((EditText) line1.findViewById(R.id.editText_dimensionDepth)).setText("40.5");
		// items left blank: refused; the value typed after that is the one saved
		dimens.findViewById(R.id.button_save).performClick();
		host.run(300);
		assertEquals("Invalid dimension entries found.", ShadowToast.getTextOfLatestToast());
		((EditText) line1.findViewById(R.id.editText_dimensionItems)).setText("2");
		dimens.findViewById(R.id.button_save).performClick();
		assertTrue(host.runUntil(() -> host.count("MsgType=Update") == 1, 30000));
		String sent = host.server.getReceived().stream().filter(r -> r.text.startsWith("MsgType=Update")).findFirst().get().text;
		// Each line is sent as length x width x depth x items, here 100x50x40.5x2, after the
		// weight.
		assertTrue(sent, sent.contains("JobID=5001\nWeight=12.5\nLine1=100x50x40.5x2\n"));
		assertTrue(dimens.isFinishing());
	}
}
