/*
 * A background worker that, on each run, asks the shared FusedLocationServiceHelper to try
 * starting location updates and then reports success; the location tracking itself is handled by
 * that helper, and this worker only triggers it.
 */
package com.dormevan.cisdriver3.process.workmanager.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.dormevan.cisdriver3.process.gps.FusedLocationServiceHelper;
import com.dormevan.cisdriver3.process.workmanager.base.WorkManagerBase;

public class GpsTrackerWorker extends WorkManagerBase {


    public GpsTrackerWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doProcess() {

        /*
         *   GPS location updating is controlled by FusedLocationServiceHelper.
         */
        FusedLocationServiceHelper.getInstance(getApplicationContext()).attemptToRequestLocationUpdates();

        // Success is returned whatever the helper call did, because its outcome is not checked
        // here.
        return Result.success();
    }

    @Override
    public void onDoProcessFinishing() {

    }


}
