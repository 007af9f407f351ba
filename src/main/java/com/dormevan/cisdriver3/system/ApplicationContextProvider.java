/*
 * Application subclass that records the application context in a static field for code that has no
 * Context of its own, sets up the job creator, and observes the lifecycle of the whole process.
 * When the process moves to the background, it starts the manual location service, schedules the
 * network sender worker and asks for an immediate device-status job. When it returns to the
 * foreground, only the device-status job runs again.
 */
package com.dormevan.cisdriver3.system;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.process.asyncJob.AndroidJobCreator;
import com.dormevan.cisdriver3.process.workmanager.work.NetSenderWorker;
import com.dormevan.cisdriver3.service.ManualLocationUpdatesService;

public class ApplicationContextProvider extends Application implements LifecycleObserver {

    /**
     * Keeps a reference of the application context
     */
    private static Context sContext;

    /**
     * Initialiser method, stores the application context reference locally, initialises the job
     * creator and observes the process lifecycle.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before the job creator call below, which passes getContext() and would
        // otherwise pass null.
        sContext = getApplicationContext();

        AndroidJobCreator.getInstance(getContext());

        Lifecycle lifecycle = ProcessLifecycleOwner.get().getLifecycle();
        lifecycle.addObserver(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here because secondary dex classes must be loadable before onCreate runs.
        MultiDex.install(this);
    }

    /**
     * Static method to get the application context reference
     *
     * @return Application context
     */
    public static Context getContext() {
        // Null until onCreate has stored it, so callers outside the lifecycle (such as
        // Logger.getLogFolder) check for null.
        return sContext;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        System.err.println("onAppBackgrounded");

        ManualLocationUpdatesService.startService(this);

        if (NetSenderWorker.scheduleImmediateRun(this)) {
            DriverConnect.Loggers.getDebug().Write("scheduled NetSenderWorker");
        }

        AndroidJobCreator.getInstance(this).startJobImmediately(AndroidJobCreator.JobIdentities.SendDeviceStatusJob);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        System.err.println("onAppForegrounded.");
        AndroidJobCreator.getInstance(this).startJobImmediately(AndroidJobCreator.JobIdentities.SendDeviceStatusJob);
    }
}
