/*
 * Template for a task run through doProcess. It optionally logs how long ago the last start was,
 * delegates to processImplementation, then in a finally block increments runCount and calls
 * onProcessCompleted. Both of those happen even when the implementation throws.
 */
package com.dormevan.cisdriver3.process.base;

import android.content.Context;

import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.DateTimeUtil;

import java.util.Date;

public abstract class TaskBase<Params, Result> extends ContextBase {

    protected boolean debug = true;
    protected final Object lock = new Object();
    protected int runCount = 0;
    public boolean quitTask = false;
    protected Date lastRunAt = null;

    public TaskBase(Context context){
       super(context);
    }

    public final Result doProcess(Params ...params){
        try {
            // lastRunAt is updated only inside this branch, so turning debug off freezes it at its
            // last value.
            if (debug) {
                Date last = lastRunAt;
                Date now =  new Date();
                String msg;
                if(last!=null) {
                    // The gap is measured from the previous start, not from when that run
                    // completed.
                    long ago = DateTimeUtil.calDifferenceInSeconds(now, last);
                    msg = "start " + getTaskName() + " task again, last ran was " + ago + "secs ago.";
                } else {
                    msg = "start " + getTaskName() + " task the first time.";
                }
                DriverConnect.Loggers.getThread().Write(msg);
                System.err.println(msg);
                lastRunAt = now;
            }
            return processImplementation(params);
        } finally {
            runCount++;
            onProcessCompleted();
        }
    }

    protected String getTaskName(){
        return getClass().getSimpleName();
    }

    public int getRunCount(){
        return runCount;
    }

    public abstract Result processImplementation(Params ...params);

    /**
     * Empty hook for subclasses, called after runCount has been incremented.
     */
    protected void onProcessCompleted(){

    }
}
