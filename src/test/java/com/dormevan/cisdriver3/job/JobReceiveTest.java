package com.dormevan.cisdriver3.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.AppHarness;
import com.dormevan.cisdriver3.activity.JobNotificationActivity;
import com.dormevan.cisdriver3.activity.MainActivity;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.logic.SoundPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import stubs.server.DispatchServer;

/** Jobs from the stand-in arrive by polling, are accepted and listed on the Jobs tab, and are cancelled. */
@RunWith(RobolectricTestRunner.class)
public class JobReceiveTest {
	static final String JOB = "MsgType=J\nUID=123\nJobID=5001\nJobNo=6001\nDate=2025-03-14\nClient=ACME\nServ=STD\n"
			+ "FrAct=P\nFrLoc=SYDNEY\nFrCoy=ACME\nFrAdr1=1 George St\nItems=2\nWeight=10.5\nReady=09:00\n"
			+ "ToAct=D\nToLoc=PARRAMATTA\nToCoy=WIDGETS\nToAdr1=5 Church St\nToItems=2\nDelBy=12:00\n";
	AppHarness host;
	MainActivity main;
	ListView jobs;

	@After
	public void tearDown() {
		host.stop();
	}

	/** Queues the job before the driver logs in, so the first poll after login fetches it. */
	void loginWithJob(String job) throws Exception {
		host = new AppHarness().configure(AppHarness.DRIVER);
		host.server.queue(AppHarness.DRIVER, job);
		main = host.startMain();
		assertTrue(host.login());
		jobs = main.findViewById(R.id.listJobs);
	}

	/** The notification screen the app started, created as the host would; closed as the host would once it finishes. */
	ActivityController<JobNotificationActivity> notification() {
		assertTrue(host.runUntil(() -> shadowOf(host.app).peekNextStartedActivity() != null, 300000));
		Intent intent = shadowOf(host.app).getNextStartedActivity();
		assertEquals(JobNotificationActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<JobNotificationActivity> note = Robolectric.buildActivity(JobNotificationActivity.class, intent).setup();
		host.run(300);
		return note;
	}

	/** One method, since the app's singletons outlive a test in this JVM: arrival, accept and listing, then the cancel. */
	@Test
	public void newJobIsShownAcceptedListedAndCancelled() throws Exception {
		loginWithJob(JOB + "Priority=Y\nAutoAccept=N");
		ActivityController<JobNotificationActivity> screen = notification();
		JobNotificationActivity note = screen.get();
		assertTrue(SoundPlayer.getInstance(host.app).isSoundPlayStarted());
		assertTrue(AppHarness.texts(note.getWindow().getDecorView()).contains("6001"));

		note.findViewById(R.id.buttonAction).performClick();
		assertTrue(note.isFinishing());
		screen.pause().stop().destroy();
		DispatchServer.Received a = host.received("MsgType=A", 300000);
		assertTrue(a.text, a.text.contains("JobID=5001\n") && a.text.contains("JobStatus=active\n"));
		assertTrue(host.runUntil(() -> jobs.getChildCount() == 1, 10000));
		String row = AppHarness.texts(jobs.getChildAt(0));
		assertTrue(row, row.startsWith("6001\nSTD\nP\n09:00\nSYDNEY: ACME\n1 George St"));
		assertEquals(main.getResources().getColor(R.color.OrangeRed), ((ColorDrawable) jobs.getChildAt(0).getBackground()).getColor());

		while (shadowOf(host.app).getNextStartedActivity() != null) ; // the screen's storage permission request
		host.server.queue(AppHarness.DRIVER, "MsgType=C\nUID=123\nJobID=5001\nAutoAccept=N");
		// pull to refresh polls at once, not after the next timed poll (a minute or more away)
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swiperefresh_listJobs))).onRefresh();
		assertTrue(host.runUntil(() -> jobs.getChildCount() == 0, 30000));
		note = notification().get();
		assertTrue(shadowOf((WebView) note.findViewById(R.id.webviewJobDetails)).getLastLoadDataWithBaseURL().data.contains("Job Cancelled"));
		assertEquals(0, DriverConnect.getInstance(host.app).getJobStore().getActiveJobs().size());
	}
}
