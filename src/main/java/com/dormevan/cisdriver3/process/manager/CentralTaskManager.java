/*
 * Single entry point for deferring background jobs, routing an AsyncTaskBase task class to an
 * alarm-based scheduler or to its matching WorkManager worker. The scheduler field fixes the route
 * to WorkManager, so scheduleOneTimeTask converts the class with convertAsyncTaskToWorker and
 * queues the worker through WorkManagerHelper with its delay.
 */
package com.dormevan.cisdriver3.process.manager;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.Worker;

import com.dormevan.cisdriver3.process.GpsTrackerTask;
import com.dormevan.cisdriver3.process.NetListenerTask;
import com.dormevan.cisdriver3.process.NetSenderTask;
import com.dormevan.cisdriver3.process.NotifyTask;
import com.dormevan.cisdriver3.process.SendGcmTask;
import com.dormevan.cisdriver3.process.ServerCommTask;
import com.dormevan.cisdriver3.process.base.AsyncTaskBase;
import com.dormevan.cisdriver3.process.base.ContextBase;
import com.dormevan.cisdriver3.process.workmanager.WorkManagerHelper;
import com.dormevan.cisdriver3.process.workmanager.base.WorkManagerBase;
import com.dormevan.cisdriver3.process.workmanager.work.GpsTrackerWorker;
import com.dormevan.cisdriver3.process.workmanager.work.NetListenerWorker;
import com.dormevan.cisdriver3.process.workmanager.work.NetSenderWorker;
import com.dormevan.cisdriver3.process.workmanager.work.NotifyWorker;
import com.dormevan.cisdriver3.process.workmanager.work.SendGcmWorker;
import com.dormevan.cisdriver3.process.workmanager.work.ServerCommWorker;
import com.dormevan.cisdriver3.receiver.AlarmManagerBroadcastReceiver;

import org.apache.commons.lang3.NotImplementedException;

public class CentralTaskManager extends ContextBase {
    /**
     * Created on first use and kept for the process lifetime, holding the context passed on that
     * first call.
     */
    private static CentralTaskManager _instance;

    public enum Scheduler {
        AsyncTask,
        WorkManager
    }
    /**
     * Fixed at WorkManager, so scheduleOneTimeTask always takes the WorkManager branch.
     */
    final Scheduler scheduler = Scheduler.WorkManager;

    private CentralTaskManager(Context context) {
        super(context);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CentralTaskManager getInstance(Context context) {
        if(_instance == null) {
            _instance = new CentralTaskManager(context);
        }
        return _instance;
    }

    /**
     * Takes a worker class directly, skipping the task-to-worker mapping.
     */
    public void scheduleOneTimeWork(Class<? extends WorkManagerBase> workClass, long delayMillis) {
        WorkManagerHelper.getInstance(context).scheduleOneTimeWork(workClass, delayMillis);
    }
    public void scheduleOneTimeTask(Class<? extends AsyncTaskBase> taskClass, long waitTime) {
        switch( scheduler ) {
            case AsyncTask:
                AlarmManagerBroadcastReceiver.scheduleOneTimeTask(context, taskClass, waitTime);
                break;

            case WorkManager:
                try {
                    Class<? extends Worker> workerClass = convertAsyncTaskToWorker(taskClass);
                    // The delay goes to WorkManagerHelper together with APPEND_OR_REPLACE,
                    // WorkManager's policy for work that already exists under the same name.
                    WorkManagerHelper.getInstance(context).scheduleOneTimeWork(workerClass, ExistingWorkPolicy.APPEND_OR_REPLACE, waitTime);
                } catch (NotImplementedException e) {
                    // A task class with no mapped worker is only printed; nothing is scheduled for
                    // it.
                    System.err.println("Not implement Work for: " + taskClass);
                }
                break;
            }
    }


    /**
     * Maps each of the six task classes to its worker by exact class identity, so a subclass of a
     * listed task is not matched and throws.
     */
    public Class<? extends Worker> convertAsyncTaskToWorker(Class<? extends AsyncTaskBase> taskClass) {
        if( taskClass == NetSenderTask.class ) 			return NetSenderWorker.class;
        else if( taskClass == NetListenerTask.class ) 			return NetListenerWorker.class;
        else if( taskClass == SendGcmTask.class ) 		return SendGcmWorker.class;
        else if( taskClass == GpsTrackerTask.class )	return GpsTrackerWorker.class;
        else if( taskClass == ServerCommTask.class )	return ServerCommWorker.class;
        else if( taskClass == NotifyTask.class )	return NotifyWorker.class;
        else
            throw new NotImplementedException("Not implemented: " + taskClass);
    }

}
