/*
 * Maps a job identity to a WorkManager Worker class and enqueues it as a one-time request that
 * waits for a connected network. getWorkerClass holds the mapping, and startJobImmediately relies
 * on it, so an identity it doesn't map is never enqueued. Each nested worker reaches its
 * collaborators through the application context and returns success, so WorkManager never retries
 * a run. LocationUploadWorker also keeps two of its runs from overlapping by using a flag shared
 * by the whole class.
 */
package com.dormevan.cisdriver3.process.asyncJob;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.process.NetSenderTask;
import com.dormevan.cisdriver3.process.gps.FusedLocationServiceHelper;

/**
 * This class will handle jobs creation using google androidx/work library.
 */
public class GoogleWorkManagerCreator {

    final Context context;

    public GoogleWorkManagerCreator(Context context){
        this.context = context;
    }


    /**
     * Workers get no input data, so they read everything they need through the application
     * context.
     */
    public void startJobImmediately(AndroidJobCreator.JobIdentities jobIdentity) {

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)            // set connection requirements
                .build();

        Data data = new Data.Builder().build();

        Class<? extends Worker> workerClass = getWorkerClass(jobIdentity);

        // A null class means the identity has no worker, and the method returns without scheduling
        // anything.
        if(workerClass != null) {
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(workerClass)
                    .setConstraints(constraints)
                    .build();

            WorkManager.getInstance(context).enqueue(request);
        }
    }

    /**
     * Any identity outside these three cases leaves workerClass null, and SendSystemLogsWork has
     * no case here.
     */
    public static Class<? extends Worker> getWorkerClass(AndroidJobCreator.JobIdentities jobIdentity){

        Class<? extends Worker> workerClass = null;

        switch (jobIdentity){

            case SendLocationJob:
                workerClass = LocationUploadWorker.class; break;
            case SendLogoffConfirmationJob:
                workerClass = SendLogoffConfirmWorker.class; break;
            case SendDeviceStatusJob:
                workerClass = SendDeviceStatusInfoWork.class; break;
        }

        return workerClass;
    }

    public static class LocationUploadWorker extends Worker {

        /**
         * Shared by every LocationUploadWorker and true while one doWork is inside its try block.
         * Because it is volatile, other threads see the reset in finally without taking the lock.
         */
        static volatile boolean running=false;

        /**
         * The test and the set both happen under the class lock, so when two workers start
         * together only one gets true and the other skips its work.
         */
        private static synchronized boolean tryStart() {
            if (running) {
                return false;
            }
            running = true;
            return true;
        }

        public LocationUploadWorker(Context ctx, WorkerParameters params){
            super(ctx, params);
        }

        @Override
        public Result doWork() {
            // A worker that loses the race does nothing but still returns success, so WorkManager
            // does not reschedule the skipped run.
            if(tryStart()) {
                try {
                    FusedLocationServiceHelper.getInstance(getApplicationContext()).attemptToRequestLocationUpdates();
                    DriverConnect driverConnect = DriverConnect.getInstance(getApplicationContext());
                    if(NetSenderTask.scheduleNetListenerTask(getApplicationContext(), true)) {
                        DriverConnect.Loggers.getDebug().Write("schedule NetSender from GPS sending GoogleWorkManagerCreator");
                    }
                    driverConnect.sendLastGpsMessage(true);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The reset sits in finally so an exception inside the work cannot leave the
                    // flag set and block every later run.
                    running = false;
                }
            }
            return Result.success();
        }

    }

    public static class SendLogoffConfirmWorker extends Worker {

        public SendLogoffConfirmWorker(Context ctx, WorkerParameters params){
            super(ctx, params);
        }

        @Override
        public Result doWork() {
              // Device status is sent before the logoff acknowledgement, so an exception in the
              // first call skips the second.
              try {
                    DriverConnect.getInstance(getApplicationContext()).sendDeviceStatusInfo(true);
                    DriverConnect.getInstance(getApplicationContext()).sendLogoffAcknowledgement();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            return Result.success();
        }

    }

    public static class SendDeviceStatusInfoWork extends Worker {

        public SendDeviceStatusInfoWork(Context ctx, WorkerParameters params){
            super(ctx, params);
        }

        @Override
        public Result doWork() {
            try {
                DriverConnect.getInstance(getApplicationContext()).sendDeviceStatusInfo(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Result.success();
        }

    }

    public static class SendSystemLogsWork extends Worker {

        public SendSystemLogsWork(Context ctx, WorkerParameters params){
            super(ctx, params);
        }

        @Override
        public Result doWork() {
            // This worker has no try/catch, so an exception from sendSystemLogs propagates out of
            // doWork.
            AndroidJobCreator.Jobs.sendSystemLogs(getApplicationContext());
            return Result.success();
        }

    }

}
