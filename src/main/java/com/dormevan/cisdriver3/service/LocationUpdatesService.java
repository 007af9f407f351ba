package com.dormevan.cisdriver3.service;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.dormevan.cisdriver3.process.gps.FusedLocationServiceHelper;
import com.dormevan.cisdriver3.system.NotificationHelper;

public class LocationUpdatesService extends ServiceBase {

    /**
     * Prefixing with the package name makes the action and extra names unique, e.g.
     * "com.dormevan.cisdriver3.service.broadcast".
     */
    private static final String PACKAGE_NAME = LocationUpdatesService.class.getPackage().getName();

    public static final String ACTION_BROADCAST = PACKAGE_NAME + ".broadcast";
    public static final String EXTRA_LOCATION = PACKAGE_NAME + ".location";
    public static final String EXTRA_STARTED_FROM_NOTIFICATION = PACKAGE_NAME +
            ".started_from_notification";

    private final IBinder mBinder = new LocalBinder();

    /**
     * Set on a configuration change and cleared on bind or rebind. It lets onUnbind tell a
     * configuration change apart from the last client really leaving.
     */
    private boolean mChangingConfiguration = false;
    public FusedLocationServiceHelper fusedLocationServiceHelper;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;

    @Override
    public void onCreate() {
        fusedLocationServiceHelper = FusedLocationServiceHelper.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Every start command asks for location updates again. The super call may also start the
        // foreground notification on the first command.
        fusedLocationServiceHelper.attemptToRequestLocationUpdates();
        return START_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mChangingConfiguration = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "in onBind()");
        // While a client is bound the foreground notification is removed; onUnbind adds it back if
        // updates are still running.
        stopForeground(true);
        mChangingConfiguration = false;
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i(TAG, "in onRebind()");
        stopForeground(true);
        mChangingConfiguration = false;
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "Last client unbound from service");

        // Called when the last client unbinds from this service. If this method is called
        // due to a configuration change, we do nothing. Otherwise, we make this service a
        // foreground service.
        if (!mChangingConfiguration && fusedLocationServiceHelper.utils.isRequestingLocationUpdates()) {
            Log.i(TAG, "Starting foreground service");
            startForeground(NotificationHelper.ChannelIDs.LocationUpdate.idInt, fusedLocationServiceHelper.createNotification());
        }
        return true; // Ensures onRebind() is called when a client re-binds.
    }

    @Override
    public void onDestroy() {
        // Releases the helper's handler when the service is destroyed.
        fusedLocationServiceHelper.destroyServiceHandler();
    }

    /**
     * Class used for the client Binder.  Since this service runs in the same process as its
     * clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }
}
