/*
 * Supervisory worker that decides on each run whether background work should continue. If the
 * system reports that the user has exited, it shows a toast, logs the exit, cancels its own
 * scheduling and returns success. While the job delivery screen is visible, it returns success
 * without doing anything. Otherwise, it runs WorkManagerControlProcess once DriverConnect is
 * initialised and a driver number is set. On this last path it returns retry, so WorkManager runs
 * it again.
 */
package com.dormevan.cisdriver3.process.workmanager.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.dormevan.cisdriver3.activity.JobDeliveryActivity;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.logic.FormController;
import com.dormevan.cisdriver3.process.logic.WorkManagerControlProcess;
import com.dormevan.cisdriver3.process.workmanager.base.WorkManagerBase;
import com.dormevan.cisdriver3.util.StringUtil;

public class WorkManagerControlWorker extends WorkManagerBase {

    final OMSystem omsystem;

    final long RUN_INTERVAL = 5000;

    final FormController formController;

    public WorkManagerControlWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams, null);
        omsystem = OMSystem.getInstance(context);
        formController = DriverConnect.getInstance(context).getFormController();
    }

    @NonNull
    @Override
    public Result doProcess() {

        // if the user exited the service, notify the user on screen first
        if (omsystem.isExited()) {

            DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.ShowBasedOnSettings, "User exited cisdirver3 service...", DriverConnect.Toast.LENGTH_LONG);

            // then stop this work so it is no longer scheduled repeatedly
            DriverConnect.Loggers.getService().Write(getClass(), "User exited cisdriver3 and thus DataFetchService will be terminated.");
            // Cancelling here ends the repeated scheduling, so the exit toast and log entry are
            // not produced again on later runs.
            cancelScheduleWork();

            return Result.success();
        }

        // skip processing while the job delivery page is visible
        if (JobDeliveryActivity.isVisible()) {
            return Result.success();
        }

        // Both an initialised DriverConnect and a non-blank driver number are required. If either
        // is missing, the process is skipped but the result is still retry, so the check is
        // repeated on a later run.
        if (driverConnect.isInitialised() && StringUtil.isNotBlank(OMSystem.getInstance(getApplicationContext()).getDriverNo())) {
            WorkManagerControlProcess workManagerControlProcess = WorkManagerControlProcess.getInstance(getApplicationContext());
            workManagerControlProcess.doProcess();
        }

        return Result.retry();
    }

    @Override
    public void onDoProcessFinishing() {

    }
}
