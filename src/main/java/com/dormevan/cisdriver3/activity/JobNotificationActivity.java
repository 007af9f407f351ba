/*
 * Shows a job from the driver connection's notification queue in a web view and lets the driver
 * accept it. When loadJob is called, it takes the current queue object, and the screen closes if
 * that object is not a job. Accepting sends the accept action for that job, marks the queue entry
 * completed and closes the screen. The back button is ignored, so the screen can only be left
 * through its own actions.
 */
package com.dormevan.cisdriver3.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.domain.OMJob;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.logic.SoundPlayer;
import com.dormevan.cisdriver3.util.ClickGuard;

public class JobNotificationActivity extends JobDetailsActivity {

    Object locker = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_job_notification);

        webView = (WebView) findViewById(R.id.webviewJobDetails);
        initWebView(webView);

        // Job photos are not loaded on this notification view.
        loadJobPhotos = false;

        // Prevent button to be clicked twice accidentally.
        ClickGuard.guard((Button) findViewById(R.id.buttonAction));
    }

    public void onAcceptButtonClicked(View view) {
        // An already active job is not accepted again, and the click then leaves the screen open.
        if (!job.isActive()) {
            try {
                getDriverConnect().actionAcceptJob(job);
                // The queue entry is completed only after the accept call returns; if
                // actionAcceptJob throws, the entry stays open and the error is handled with the
                // screen still showing.
                getDriverConnect().getNotificationQueue().setNotificationCompleted(job);
                finish();
            } catch (Exception e) {
                handleException(e, "Error on accepting job");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected OMJob loadJob() {
        Object obj = getDriverConnect().getNotificationQueue().getCurrentObjectFromQueue();
        if (obj instanceof OMJob) {
            OMJob job = (OMJob) obj;
            // Priority jobs get an orange-red background, which needs webView to be assigned
            // already, as initViews does.
            if (job.isPriority())
                webView.setBackgroundColor(getResources().getColor(R.color.OrangeRed));
            return job;
        } else { // No job in the Notification queue.
            finish();
            return null;
        }
    }

    /**
     * A new job wins over a cancelled one, and every other job gets the update sound.
     */
    public static SoundPlayer.Sounds chooseSound(OMJob job) {
        if (job.isNew()) {
            return SoundPlayer.Sounds.NEW_JOB;
        } else if (job.isCancelled()) {
            return SoundPlayer.Sounds.JOB_CANCELLED;
        } else return SoundPlayer.Sounds.JOB_UPDATED;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_job_notification, menu);
        return true;
    }

    @Override
    public void finish() {
        // Exceptions from closing are logged rather than rethrown, so callers such as loadJob can
        // call finish without a try block.
        try {
            super.finish();
        } catch (Exception e) {
            DriverConnect.Loggers.getError().Write("err",e);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Prevent user of using back button
    @Override
    public void onBackPressed() {
    }
}
