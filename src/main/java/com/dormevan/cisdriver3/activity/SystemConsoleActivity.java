/*
 * Shows the system logs as text in a scrolling view, oldest first. It writes the stored logs once,
 * then registers itself with omsystem.systemLogs so appendConsoleText can post each new entry to
 * the UI thread.
 */
package com.dormevan.cisdriver3.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.base.ChildActivity;
import com.dormevan.cisdriver3.domain.SystemLog;
import com.dormevan.cisdriver3.util.DateTimeUtil;

public class SystemConsoleActivity extends ChildActivity {
    public TextView consoleTextView = null;
    /**
     * Keeps appends from running at the same time.
     */
    final Object consoleLock = new Object();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disableScreenOrientation();
        setContentView(R.layout.activity_system_console);

        consoleTextView = findViewById(R.id.textView_console);
        consoleTextView.setMovementMethod(new ScrollingMovementMethod());

        loadSystemLogs();

        // Registered after the initial load so later entries are appended after the stored ones.
        omsystem.systemLogs.setConsole(this);
    }
    void loadSystemLogs(){
        consoleTextView.setText("");
        for(SystemLog log : omsystem.systemLogs.getLogs()){
            _appendConsoleText(log);
        }
    }
    public void appendConsoleText(final SystemLog log){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _appendConsoleText(log);
            }
        });

    }
    /**
     * Formats each entry as a blank line, a millisecond timestamp and the message, and echoes it
     * to standard error.
     */
    private void _appendConsoleText(final SystemLog log){
        if(consoleTextView != null){
            synchronized (consoleLock){
                String time = DateTimeUtil.toString(log.getTime(),"dd/MM/yyyy HH:mm:ss.SSS");
                String msg = "\n\n" + time + "\n" + log.getLog();
                consoleTextView.append(msg);
                System.err.println(msg);
            }
        }
    }

    public void onBackClick(View v){
        finish();
    }
}
