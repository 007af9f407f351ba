/*
 * A location service that is driven by intent actions to start, refresh or stop its foreground
 * notification. A lock-guarded flag keeps startForeground from running twice. After handling the
 * action, every start command falls through to the parent, which requests location updates and
 * returns START_STICKY.
 */
package com.dormevan.cisdriver3.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dormevan.cisdriver3.process.gps.FusedLocationServiceHelper;
import com.dormevan.cisdriver3.system.ActivityHelper;
import com.dormevan.cisdriver3.system.NotificationHelper;

public class ManualLocationUpdatesService extends LocationUpdatesService {
    public static final String ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE";
    public static final String ACTION_REFRESH_FOREGROUND_NOTIFICATION = "ACTION_REFRESH_FOREGROUND_NOTIFICATION";
    public static final String ACTION_STOP_FOREGROUND_SERVICE = "ACTION_STOP_FOREGROUND_SERVICE";
    private static final String TAG_FOREGROUND_SERVICE = "FOREGROUND_SERVICE";
    /**
     * True while this service is in the foreground; read and written only inside lock.
     */
    boolean foregroundServiceStarted = false;
    Object lock = new Object();

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent; then no action runs, but the parent still
        // requests location updates.
        if (intent != null) {
            String action = intent.getAction();

            switch (action) {
                case ACTION_START_FOREGROUND_SERVICE:
                    // The notification is refreshed even when startForegroundService did nothing.
                    startForegroundService();
                    fusedLocationServiceHelper.refreshNotification();
                    break;

                case ACTION_REFRESH_FOREGROUND_NOTIFICATION:
                    FusedLocationServiceHelper.getInstance(getApplicationContext()).refreshNotification();
                    break;

                case ACTION_STOP_FOREGROUND_SERVICE:
                    stopForegroundService();
                    break;

            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startForegroundService() {
        // When location updates are not being requested, the service is never moved to the
        // foreground and no message is logged.
        if (fusedLocationServiceHelper.utils.isRequestingLocationUpdates()) {
            synchronized (lock) {
                if (!foregroundServiceStarted) {
                    Log.i(TAG, "Starting foreground service");
                    // Uses the LocationUpdate channel id number as the notification id, the same
                    // as the parent's onUnbind.
                    startForeground(NotificationHelper.ChannelIDs.LocationUpdate.idInt, fusedLocationServiceHelper.createNotification());
                    foregroundServiceStarted = true;
                } else {
                    Log.i(TAG, "Foreground service has already started");
                }
            }
        }
    }

    private void stopForegroundService() {
        synchronized (lock) {
            Log.d(TAG_FOREGROUND_SERVICE, "Stop foreground service.");
            // Stop foreground service and remove the notification.

            stopForeground(true);


            // Cleared so a later start action can call startForeground again.
            foregroundServiceStarted = false;

            // Stop the foreground service.
            stopSelf();

        }
    }

    /**
     * Only sends the start action; the service decides whether to go foreground.
     */
    public static void startService(Context context) {
        Intent serviceIntent = new Intent(context, ManualLocationUpdatesService.class);
        serviceIntent.setAction(ACTION_START_FOREGROUND_SERVICE);
        ActivityHelper.startService(context, serviceIntent);
    }
}
