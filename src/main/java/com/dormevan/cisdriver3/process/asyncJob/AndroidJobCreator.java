package com.dormevan.cisdriver3.process.asyncJob;

import android.content.Context;
import android.location.Location;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.dormevan.cisdriver3.logic.DriverConnect;

/**
 * Starts the app's one-off background jobs. The work itself runs in the WorkManager workers of
 * GoogleWorkManagerCreator.
 */
public class AndroidJobCreator {

    private static AndroidJobCreator instance;

    final Context context;
    final GoogleWorkManagerCreator workManagerCreator;

    private AndroidJobCreator(Context context) {
        this.context = context;
        this.workManagerCreator = new GoogleWorkManagerCreator(context);
    }

    public static synchronized AndroidJobCreator getInstance(Context context) {
        if (instance == null) {
            instance = new AndroidJobCreator(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * SendSystemLogs has no worker in GoogleWorkManagerCreator.getWorkerClass, so its worker is
     * enqueued here.
     */
    public void startJobImmediately(JobIdentities jobIdentity) {
        if (jobIdentity == JobIdentities.SendSystemLogs) {
            WorkManager.getInstance(context).enqueue(
                    new OneTimeWorkRequest.Builder(GoogleWorkManagerCreator.SendSystemLogsWork.class).build());
        } else {
            workManagerCreator.startJobImmediately(jobIdentity);
        }
    }

    /**
     * The worker sends the last stored fix, which the caller has already saved before this call.
     */
    public void startSendLocationJobImmediately(Location location) {
        startJobImmediately(JobIdentities.SendLocationJob);
    }

    public enum JobIdentities {
        SendLocationJob,
        SendLogoffConfirmationJob,
        SendDeviceStatusJob,
        SendSystemLogs
    }

    public static class Jobs {

        /**
         * Zips the logs; when that is done, the zip is uploaded by UploadFileIntentService.
         */
        public static void sendSystemLogs(Context context) {
            new DriverConnect.SendSystemLogsTask(context).execute();
        }
    }
}
