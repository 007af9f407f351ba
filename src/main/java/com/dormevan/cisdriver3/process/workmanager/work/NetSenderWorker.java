/*
 * Uploads queued outgoing data in a worker on the NetSender notification channel. doProcess calls
 * uploadData, which starts NetSenderProcess only when its outbox count is above zero. Before
 * starting, it registers a listener that turns each progress callback into an updated foreground
 * notification. Any exception is logged, the notification is cleared in finally, and success is
 * reported either way. scheduleImmediateRun lets other code enqueue this worker, but only when
 * outgoing messages exist.
 */
package com.dormevan.cisdriver3.process.workmanager.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.process.logic.NetSenderProcess;
import com.dormevan.cisdriver3.process.workmanager.WorkManagerHelper;
import com.dormevan.cisdriver3.process.workmanager.base.WorkManagerBase;
import com.dormevan.cisdriver3.system.NotificationHelper;

public class NetSenderWorker extends WorkManagerBase {

    /**
     * Title shared by every progress notification this worker builds.
     */
    final String title = "Uploading Data";

    public NetSenderWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams, NotificationHelper.ChannelIDs.NetSender);
    }

    @NonNull
    @Override
    public Result doProcess() {
        try {
            uploadData();
        } catch (Exception e) {
            DriverConnect.Loggers.getError().Write("Error on NetSenderWorker", e);
        } finally {
            notificationHelper.clearNotification();
        }
        return Result.success();
    }

    @Override
    public void onDoProcessFinishing() {

    }

    private void uploadData() throws InterruptedException {

        NetSenderProcess nsp = NetSenderProcess.getInstance(getApplicationContext());

        // When the outbox count is zero, the method returns without registering a listener or
        // posting any progress notification.
        if (nsp.getOutboxSize(true) > 0) {

            nsp.setProgressListener(new NetSenderProcess.ProgressListener() {
                @Override
                public void onProgress(NetSenderProcess.Result result, int currentStep, int totalSteps) {
                    // For example, step 3 of 7 produces the text "Progress 3/7".
                    String msg = "Progress " + currentStep + "/" + totalSteps;
                    // Each callback replaces the foreground notification with the latest step
                    // count, so the user sees upload progress while the process runs.
                    setForegroundAsync(createForegroundInfo(title, msg));
                }
            });

            nsp.doProcess();
        }
    }

    private void uploadData2() {

        int progress = 0;
        while (progress <= 10) {
            progress++;
            setForegroundAsync(createForegroundInfo(title, "" + progress));

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        notificationHelper.clearNotification();
    }

    /**
     *  Runs NetSenderWorker immediately if there are pending outgoing messages.
     *
     * @param context
     * @return true if the work was scheduled
     */
    public static boolean scheduleImmediateRun(Context context) {
        // The pending-message check runs before enqueueing, so callers get false and nothing is
        // scheduled when there is nothing to send.
        if (NetSenderProcess.getInstance(context).hasOutgoingMessages()) {
            WorkManagerHelper.getInstance(context).executeWork(NetSenderWorker.class);
            return true;
        } else {
            return false;
        }
    }
}
