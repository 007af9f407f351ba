/*
 * Background task that runs the NotifyProcess singleton on each execution. Its run interval comes
 * from NotifyProcess.RUN_INTERVAL, so the process defines how often it runs.
 */
package com.dormevan.cisdriver3.process;

import android.content.Context;

import com.dormevan.cisdriver3.process.base.AsyncTaskBase;
import com.dormevan.cisdriver3.process.logic.NotifyProcess;

/***   Notify task class
 */
public class NotifyTask extends AsyncTaskBase<Void, Void> {

    Object lock = new Object();

    public NotifyTask(Context context) {
        super(context, NotifyProcess.RUN_INTERVAL);
    }

    @Override
    protected Void doInBackground(Void... params) {
        NotifyProcess.getInstance(context).doProcess(new Void[] {null});
        return null;
    }

}
