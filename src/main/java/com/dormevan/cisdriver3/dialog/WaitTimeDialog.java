/*
 * Shows when a leg's wait began and how many minutes have passed since, refreshed while the dialog
 * is open. show() writes the start time, clears the elapsed text and starts a fresh Timer that
 * fires at once and then every 5 s. Each tick posts a UI-thread update through the owning
 * activity. Dismissal and detachment from the window both cancel the timer, so no timer thread
 * outlives the dialog.
 */
package com.dormevan.cisdriver3.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.util.DateTimeUtil;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class WaitTimeDialog extends AppCompatDialog {

    final Activity activity;
    final OMLeg leg;

    TextView arrivedAtTextView;
    TextView waitTimeTextView;

    Button closeButton;

    Timer timer;

    public WaitTimeDialog(Activity activity, OMLeg leg) {
        super(activity);

        this.activity = activity;
        this.leg = leg;

        setTitle("Wait Time");
        setContentView(R.layout.dialog_wait_time_elapsed);

        // Stops the timer thread on any dismissal. Each showing starts a new timer.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelTimer();
            }
        });

        arrivedAtTextView = findViewById(R.id.textView_arrivedAtTime);
        waitTimeTextView = findViewById(R.id.textView_waitTime);

        closeButton = (Button) findViewById(R.id.button_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WaitTimeDialog.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        // The arrived-at field shows the leg's wait time formatted as hours, minutes and seconds,
        // not a separate arrival value.
        arrivedAtTextView.setText(DateTimeUtil.toString(leg.getWaitTime(), "HH:mm:ss"));
        waitTimeTextView.setText("");

        // Cancelling first stops a timer left over from an earlier show(), so repeated calls never
        // leave two timers updating the same view.
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                refreshElapsedTime();
            }
        }, 0, 5000);

        super.show();
    }

    @Override
    public void onDetachedFromWindow() {
        cancelTimer();
        super.onDetachedFromWindow();
    }

    /**
     * Calling cancel on an already cancelled Timer has no effect, so both the dismiss listener and
     * onDetachedFromWindow may run this safely in either order.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    void refreshElapsedTime() {
        // The TimerTask runs on the Timer's own thread, and views may only be touched on the UI
        // thread, hence the hop through the activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Date nowTime = DateTimeUtil.now();
                    long minutesElapsed = DateTimeUtil.calDifferenceInMinutes(leg.getWaitTime(), nowTime);
                    waitTimeTextView.setText(minutesElapsed + " minutes");
                } catch (Exception ex) {
                    waitTimeTextView.setText("Error");
                }
            }
        });
    }
}
