/*
 * Marks the app as terminated and starts the device-status job immediately when the app's task is
 * removed. It then stops itself.
 */
package com.dormevan.cisdriver3.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.process.asyncJob.AndroidJobCreator;

public class ExitDetectionService extends ServiceBase {


    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate");
    }

    /**
     * Marks the app as terminated and starts the device status job immediately,
     * then stops this service.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e(TAG, "sendDeviceStatus as app is terminated.");
        OMSystem omSystem = OMSystem.getInstance(getApplicationContext());
        // The terminated flag is set before the job is started.
        omSystem.systemInfo.serverComm.setAppTerminated(true);

        Context context = this;
        AndroidJobCreator androidJobCreator = AndroidJobCreator.getInstance(context);
        androidJobCreator.startJobImmediately(AndroidJobCreator.JobIdentities.SendDeviceStatusJob);

        System.out.println("onTaskRemoved called");
        super.onTaskRemoved(rootIntent);

        // Stops this service after the job has been started.
        stopSelf();
    }
}
