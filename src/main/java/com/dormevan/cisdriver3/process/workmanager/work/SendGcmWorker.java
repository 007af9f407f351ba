/*
 * Worker that runs the shared SendGcmProcess once per execution. It logs any exception, clears the
 * worker's notification in finally and reports success in every case.
 */
package com.dormevan.cisdriver3.process.workmanager.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.process.logic.SendGcmProcess;
import com.dormevan.cisdriver3.process.workmanager.base.WorkManagerBase;

public class SendGcmWorker extends WorkManagerBase {

    public SendGcmWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        // Passes null as the notification channel to the base constructor, where the NetListener
        // and NetSender workers pass a named channel.
        super(context, workerParams, null);
    }

    @NonNull
    @Override
    public Result doProcess() {

        try {
            SendGcmProcess.getInstance(getApplicationContext()).doProcess();
        } catch (Exception e) {
            DriverConnect.Loggers.getError().Write("Error on SendGcmWorker", e);
        } finally {
            notificationHelper.clearNotification();
        }
        // Failures are only logged, so WorkManager is never asked to retry this work.
        return Result.success();
    }

    @Override
    public void onDoProcessFinishing() {

    }
}
