/*
 * Runs the shared NetListenerProcess once per execution under the NetListener notification
 * channel. Any exception is logged, and the worker's notification is cleared afterward. The run is
 * reported as successful even when processing throws.
 */
package com.dormevan.cisdriver3.process.workmanager.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.process.logic.NetListenerProcess;
import com.dormevan.cisdriver3.process.workmanager.base.WorkManagerBase;
import com.dormevan.cisdriver3.system.NotificationHelper;

public class NetListenerWorker extends WorkManagerBase {

    final NetListenerProcess process;

    public NetListenerWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams, NotificationHelper.ChannelIDs.NetListener);
        process = NetListenerProcess.getInstance(context);
    }

    @NonNull
    @Override
    public Result doProcess() {

        try {
            NetListenerProcess.getInstance(getApplicationContext()).doProcess();
        } catch (Exception e) {
            DriverConnect.Loggers.getError().Write("Error on NetListenerWorker", e);
        } finally {
            // This is in finally, so the notification is removed on both the normal path and the
            // exception path.
            notificationHelper.clearNotification();
        }
        // Exceptions are caught and only logged above, so WorkManager always sees success and does
        // not retry this run.
        return Result.success();
    }

    @Override
    public void onDoProcessFinishing() {

    }
}
