/*
 * Runs a subclass's work inside WorkManager while logging timings and keeping the per-class run
 * statistics held by WorkManagerHelper. doWork is final: it reads the WorkerInfo for the runtime
 * class and logs the time since the last run. It then bumps the run count, calls doProcess, and
 * always calls onDoProcessFinishing before passing the result through processPostResult.
 * Subclasses choose what to return, or re-queue themselves with scheduleNextRun.
 */
package com.dormevan.cisdriver3.process.workmanager.base;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ForegroundInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.process.workmanager.WorkManagerHelper;
import com.dormevan.cisdriver3.system.NotificationHelper;
import com.dormevan.cisdriver3.util.DateTimeUtil;

import java.util.Date;

public abstract class WorkManagerBase extends Worker {

    static final boolean DEBUG = true;
    protected final NotificationHelper notificationHelper;
    protected final WorkManagerHelper  workManagerHelper;
    protected final DriverConnect      driverConnect;
    protected final Object             lock = new Object();


    public WorkManagerBase(@NonNull Context context, @NonNull WorkerParameters workerParams, NotificationHelper.ChannelIDs channelId) {
        super(context, workerParams);

        // A null channel falls back to the Common notification channel, which is what the
        // two-argument constructor relies on.
        if (channelId == null)
            this.notificationHelper = new NotificationHelper(context, NotificationHelper.ChannelIDs.Common);
        else
            this.notificationHelper = new NotificationHelper(context, channelId);

        workManagerHelper = WorkManagerHelper.getInstance(context);
        driverConnect = DriverConnect.getInstance(context);
    }

    public WorkManagerBase(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        this(context, workerParams, null);
    }

    /**
     * Cancels by runtime class name, which matches the unique name used by the helper's one-time,
     * repeat and periodic scheduling.
     */
    public void cancelScheduleWork() {
        workManagerHelper.cancelWork(this.getClass());
    }

    protected ForegroundInfo createForegroundInfo(String title, String notificationMessage) {

        // This PendingIntent can be used to cancel the work
        PendingIntent cancelIntent = WorkManager.getInstance(getApplicationContext())
                .createCancelPendingIntent(getId());

        Notification notification = notificationHelper.updateNotification(notificationMessage, title);

        // The notification id comes from the NetSender channel whatever channel this worker was
        // built with, so every worker using this method shares a single foreground notification
        // slot.
        return new ForegroundInfo(NotificationHelper.ChannelIDs.NetSender.idInt, notification);
    }

    /**
     * Keyed by the runtime subclass, so all runs of one worker class share a single entry.
     */
    protected WorkManagerHelper.WorkerInfoMap.WorkerInfo getWorkerInfo() {
        return workManagerHelper.workerInfo.getWorkerInfo(this.getClass());
    }

    @NonNull
    @Override
    final public Result doWork() {

        // Starts as success, so if doProcess throws, the error is only logged and success is still
        // passed to processPostResult.
        Result result = Result.success();

        final WorkManagerHelper.WorkerInfoMap.WorkerInfo workerInfo = getWorkerInfo();
        Date startTime = new Date();


        if (workerInfo.lastRun != null) {
            long elapsedSecs = DateTimeUtil.calDifferenceInSeconds(workerInfo.lastRun, startTime);

            DriverConnect.Loggers.getThread().Write(
                    String.format("Last run was %s secs ago - %s",
                            elapsedSecs,
                            workerInfo.clazz.getSimpleName()),
                    true);
        }

        // Updated before doProcess, so the next run's "last run" gap is measured from start to
        // start.
        workerInfo.updateLastRun();


        try {
            result = doProcess();
        } catch (Exception e) {
            final String simpleName = getClass().getSimpleName();

            DriverConnect.Loggers.getError().Write(
                    String.format("Error on %s", simpleName),
                    e);
        } finally {

            long elapsedSecs = DateTimeUtil.calDifferenceInSeconds(startTime, new Date());

            DriverConnect.Loggers.getThread().Write(
                    String.format("doProcess Elapsed %ssecs - %s",
                            elapsedSecs,
                            workerInfo.clazz.getSimpleName()),
                    true);

            // Runs in finally, so subclasses get this hook even when doProcess throws.
            onDoProcessFinishing();
        }

        return processPostResult(result);
    }

    public abstract Result doProcess();

    public abstract void onDoProcessFinishing();

    /**
     * The default returns doProcess's result unchanged; subclasses override this to change what
     * WorkManager sees.
     */
    protected Result processPostResult(Result result) {
        return result;
    }

    /**
     * Re-queues this class with APPEND_OR_REPLACE and no retry interval, so the new request is
     * chained after the current one and records a retry interval of 0.
     */
    protected void scheduleNextRun(long delayInterval) {
        final WorkManagerHelper workManagerHelper = WorkManagerHelper.getInstance(getApplicationContext());

        workManagerHelper.scheduleOneTimeWork(this.getClass(), ExistingWorkPolicy.APPEND_OR_REPLACE, delayInterval);

        DriverConnect.Loggers.getThread().Write(String.format("Schedule next Run for %s interval: %s",
                this.getClass().getSimpleName(), delayInterval), true);
    }

    public enum WorkType {
        OnTimeWork, PeriodicWork
    }
}
