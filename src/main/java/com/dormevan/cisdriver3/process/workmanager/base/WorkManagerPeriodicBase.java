/*
 * Base for workers that should keep running: whatever doProcess returns, or if it throws,
 * WorkManager is told to retry, so the next run follows after the backoff set when the work was
 * scheduled.
 */
package com.dormevan.cisdriver3.process.workmanager.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.dormevan.cisdriver3.system.NotificationHelper;

public abstract class WorkManagerPeriodicBase extends WorkManagerBase {

    public WorkManagerPeriodicBase(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public WorkManagerPeriodicBase(@NonNull Context context, @NonNull WorkerParameters workerParams, NotificationHelper.ChannelIDs channelId) {
        super(context, workerParams, channelId);
    }

    @Override
    protected Result processPostResult(Result result) {
        // Retry rather than success keeps the request alive, using the LINEAR backoff from
        // scheduleRepeatWork as its repeat delay.
        return Result.retry();
    }
}
