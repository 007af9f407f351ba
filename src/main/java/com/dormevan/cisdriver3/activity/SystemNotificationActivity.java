/*
 * Shows the notification at the head of the DriverConnect notification queue as an HTML page, with
 * either a lone Ok button or a Yes/No pair. Yes and Ok first run the notification's application
 * action and then close. No just closes. Closing finishes the screen and then marks the
 * notification completed in the queue. A positive timeout starts a background countdown that
 * relabels Ok once a second and then closes by itself; onDestroy interrupts it. System back is
 * ignored, so only the buttons or the countdown dismiss the screen.
 */
package com.dormevan.cisdriver3.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.base.ChildActivity;
import com.dormevan.cisdriver3.domain.SystemNotification;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.ClickGuard;

public class SystemNotificationActivity extends ChildActivity {
    /**
     * Stays null until loadData finds a SystemNotification at the head of the queue; close() hands
     * this same value to setNotificationCompleted.
     */
    SystemNotification currentSystemNotification=null;
    Button yesButton, okButton, noButton;
    /**
     * Created only when the notification's timeout is above zero, and kept so onDestroy can
     * interrupt the countdown.
     */
    UpdateTask updateTask=null;
    DriverConnect dc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_notification);
        // Must be set before loadData, which reads the notification queue through it.
        dc =DriverConnect.getInstance(getApplicationContext());

        yesButton = (Button) findViewById(R.id.button_yes);
        yesButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                performActionButton();
            }
        });

        okButton= (Button) findViewById(R.id.button_ok);
        okButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                performActionButton();
            }
        });

        noButton= (Button) findViewById(R.id.button_no);
        noButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                close();
            }
        });

        // Runs after all three buttons are looked up, because it hides some of them and the
        // countdown writes to okButton.
        loadData();

        ClickGuard.guard(yesButton);
        ClickGuard.guard(okButton);
        ClickGuard.guard(noButton);
    }

    /**
     * Only a Logoff action does extra work here, disconnecting every form first; any other action,
     * or no notification, goes straight to close().
     */
    void performActionButton(){
        if(currentSystemNotification!=null) {
            switch (currentSystemNotification.getApplicationAction()) {
                case Logoff:
                    getFormController().disconnectAll();
                    break;
                default:

            }
        }

        close();
    }
    /**
     * Called from the countdown thread, so the text change is posted to the UI thread, where views
     * must be changed. With timeout 3 the label reads "Ok (3)" after one second, "Ok (2)" after
     * two and "Ok (1)" after three; close() then follows at once.
     */
    void updateOkButton(final int timeOut){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                okButton.setText("Ok (" + timeOut + ")");
            }
        });
    }
    @Override
    public void onBackPressed() {
        // back navigation is disabled
    }

    /**
     * Reached from button clicks on the UI thread and from UpdateTask on its own thread when the
     * countdown runs out.
     */
    public void close(){
        super.finish();
        dc.getNotificationQueue().setNotificationCompleted(currentSystemNotification);
    }

    /**
     * When the queue head is missing or is not a SystemNotification, the screen just finishes and
     * the queue is not told anything. Buttons.Ok hides Yes and No; any other Buttons value hides
     * Ok instead.
     */
    void loadData(){
        Object systemNotificationObj= dc.getNotificationQueue().getCurrentObjectFromQueue();
        if(systemNotificationObj!=null && systemNotificationObj instanceof  SystemNotification) {
            currentSystemNotification = (SystemNotification)systemNotificationObj;
            if (currentSystemNotification.getButtons() == SystemNotification.Buttons.Ok) {
                yesButton.setVisibility(View.INVISIBLE);
                noButton.setVisibility(View.INVISIBLE);
            }
            else
                okButton.setVisibility(View.INVISIBLE);

            String content = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\"></head>"
                    + "<body><h3>" + currentSystemNotification.getTitle() + "</h3>" +
                    "<p>" + currentSystemNotification.getContent() + "</p>"
                    + "</body></html>";

            WebView webView = (WebView)findViewById(R.id.webView_content);
            webView.loadDataWithBaseURL("fake://not/needed", content, "text/html",
                    "utf-8", "");

            // The timeout counts seconds, since UpdateTask sleeps 1000 ms per step.
            if(currentSystemNotification.getTimeOut()>0){
                updateTask=new UpdateTask(currentSystemNotification.getTimeOut());
                updateTask.start();
            }
        }
        else
            finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting the thread stops the countdown, so it cannot call close() after the screen
        // is gone.
        if(updateTask!=null)
            updateTask.interrupt();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_system_notification, menu);
        return true;
    }
    /**
     * Counts down from the given timeout, sleeping one second per step and updating the Ok label
     * after each sleep, then calls close().
     */
    private class UpdateTask extends Thread implements Runnable{
        int timeOut=0;

        public UpdateTask(int timeOut) {
            this.timeOut = timeOut;
        }

        @Override
        public void run() {
            // A timeout of 0 or less skips the loop and would close at once, but loadData only
            // starts the task for positive values.
            for(int i=timeOut;i>0;i--) {
                try {
                    Thread.sleep(1000);
                    updateOkButton(i);
                } catch (InterruptedException e) {
                    // the screen is gone, closed by a button or the system: no second close
                    return;
                }
            }
            close();
        }
    }
}
