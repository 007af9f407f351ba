/*
 * Holds a worker's interval together with a pending change that is applied only when a run
 * finishes, through onDoProcessFinishing.
 */
package com.dormevan.cisdriver3.process.workmanager.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.dormevan.cisdriver3.system.NotificationHelper;

@Deprecated
public abstract class WorkManagerPeriodicBase2 extends WorkManagerBase {


    protected long          interval;
    protected final long    initialDelay;
    /**
     * Null means no change is pending.
     */
    private Long    changeInterval = null;

    public WorkManagerPeriodicBase2(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams,
            NotificationHelper.ChannelIDs channelId,
            long interval, long initialDelay) {
        super(context, workerParams, channelId);
        this.interval = interval;
        this.initialDelay = initialDelay;
    }

    public WorkManagerPeriodicBase2(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams,
            long interval) {
        this(context, workerParams, null, interval, 0);
    }

    public WorkManagerPeriodicBase2(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams,
            long interval, long initialDelay) {
        this(context, workerParams, null, interval, initialDelay);
    }

    /**
     * Only records the request; interval changes at the end of the current doProcess, not at once.
     */
    public void changeInterval(long intervalMiliSec) {
        this.changeInterval = intervalMiliSec;
    }

    @Override
    public void onDoProcessFinishing() {
        if (this.changeInterval != null) {
            long newInterval = this.changeInterval;

            // A zero, negative or unchanged value is not applied and stays pending, so it is
            // checked again after each later run. Example: with interval 60000,
            // changeInterval(60000) is never applied and never cleared.
            if (newInterval != this.interval && newInterval > 0) {
                this.interval = newInterval;
                this.changeInterval = null;
            }
        }
    }
}
