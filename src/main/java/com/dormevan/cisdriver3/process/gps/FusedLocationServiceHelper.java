/*
 * Wraps the fused location provider in a process-wide singleton that starts and stops live
 * tracking, turns each fix into a stored location, an optional beep and a send to the server, and
 * builds the tracking notification. getInstance creates the one instance. Tracking normally goes
 * from attemptToRequestLocationUpdates through the condition checks to requestLocationUpdates,
 * which starts LocationUpdatesService and registers mLocationCallback. Every fix, whether live or
 * from requestLastLocation, passes through onNewLocation, and updateNotification reads it back
 * through lastReceivedLocation. The inner Utils holds the in-memory tracking flag that gates
 * starting and picks the notification title and text.
 */
package com.dormevan.cisdriver3.process.gps;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.direct.cisdriver3.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.dormevan.cisdriver3.activity.MainActivity;
import com.dormevan.cisdriver3.device.TonePlayer;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.process.asyncJob.AndroidJobCreator;
import com.dormevan.cisdriver3.service.LocationUpdatesService;
import com.dormevan.cisdriver3.service.ManualLocationUpdatesService;
import com.dormevan.cisdriver3.system.ActivityHelper;
import com.dormevan.cisdriver3.system.NotificationHelper;
import com.dormevan.cisdriver3.system.SystemPermissionHelper;

import java.text.DateFormat;
import java.util.Date;

public class FusedLocationServiceHelper {
    /**
     * Request code sent with the fine and coarse permission request, so an activity's
     * onRequestPermissionsResult can tell this request's answer apart from others.
     */
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    final String TAG = FusedLocationServiceHelper.class.getSimpleName();
    final Context context;
    final OMSystem omSystem;
    public final FusedLocationServiceHelper.Utils utils;
    final NotificationHelper notificationHelper;
    /**
     * Created lazily by getInstance and kept for the life of the process; it holds whichever
     * Context was passed on the first call.
     */
    private static FusedLocationServiceHelper _instance = null;

    /**
     * Most recent fix seen by onNewLocation; it stays null until the first fix arrives, and the
     * notification title shows null as an unknown location.
     */
    private Location lastReceivedLocation = null;

    private final FusedLocationProviderClient mFusedLocationClient;
    private final LocationRequest mLocationRequest;
    private final LocationCallback mLocationCallback;
    /**
     * Runs on its own HandlerThread started in the constructor; destroyServiceHandler only clears
     * its queue, and location callbacks are delivered on the main looper instead.
     */
    private final Handler mServiceHandler;

    /**
     * Synchronized so that two first callers cannot build two instances; later calls ignore their
     * context argument.
     */
    public synchronized static FusedLocationServiceHelper getInstance(Context context){
        if(_instance == null){
            _instance = new FusedLocationServiceHelper(context);
        }
        return _instance;
    }

    private FusedLocationServiceHelper(Context context){
        this.context = context;
        this.omSystem = OMSystem.getInstance(context);
        this.utils = new Utils(context);
        this.notificationHelper = new NotificationHelper(context, NotificationHelper.ChannelIDs.LocationUpdate);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        mLocationRequest = createLocationRequest();

        // Each result is reduced to its newest fix, so earlier fixes batched in the same result
        // never reach onNewLocation.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                onNewLocation(locationResult.getLastLocation());
            }
        };

        HandlerThread handlerThread = new HandlerThread(FusedLocationServiceHelper.class.getSimpleName());
        handlerThread.start();
        mServiceHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Built once in the constructor, so the no-argument requestLocationUpdates keeps using the
     * settings read at that time. The frequency in seconds becomes milliseconds; for example, 30 s
     * gives an interval of 30000 ms and a fastest interval of 15000 ms. The smallest displacement
     * withholds updates until the device has moved the configured number of metres.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        long interval = omSystem.getSpecificSystemSettings().getGpsSendFrequencyInSeconds() * 1000;

        locationRequest
                .setInterval(interval)
                .setFastestInterval(interval / 2)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setSmallestDisplacement((float)omSystem.getSpecificSystemSettings().getGpsDistanceFilterInMetres());

        return locationRequest;
    }

    /****
     Checks whether the tracking conditions are satisfied and not currently tracking
     */
    public boolean shouldStartGpsTracking() {
        // False while Utils already reports tracking as requested, which keeps repeated calls from
        // registering a second time.
        return isGpsTrackingConditionSatisfied() && !utils.isRequestingLocationUpdates();
    }

    /*
    Checks whether all conditions are satisfied: gps on, permission and user logged in
     */
    public boolean isGpsTrackingConditionSatisfied()
    {
        // gps not allowed
        if(!omSystem.isGpsOn())
            return false;

        // permission does not exist
        if(!isLocationPermissionEnabled())
            return false;

        // user not logged in
        if(!omSystem.userLogonStatus.isLoggedIn())
            return false;

        // Reached only when all three checks pass; the permission check demands fine location, so
        // coarse alone is not enough.
        return true;
    }

    /**
     * Returns false without side effects when a condition fails or tracking is already flagged;
     * otherwise returns the outcome of the full request.
     */
    public boolean attemptToRequestLocationUpdates() {
        if(shouldStartGpsTracking()){
            return requestLocationUpdates();
        }

        return false;
    }

    /**
     * Unlike attemptToRequestLocationUpdates, this ignores the tracking flag and re-issues the
     * request even while already tracking.
     */
    public boolean requestLocationUpdates() {
        Log.i(TAG, "Requesting location updates");

        if(isGpsTrackingConditionSatisfied())
            return requestLocationUpdates(mLocationRequest, mLocationCallback);

        return false;
    }

    /**
     * The flag is set before the service starts and is reset on both failure paths, so after
     * return it is true only if the request call went through. The service is started even when
     * the permission check then fails. Either fine or coarse permission is accepted here, whereas
     * isGpsTrackingConditionSatisfied insists on fine.
     */
    public boolean requestLocationUpdates(LocationRequest mLocationRequest, LocationCallback mLocationCallback) {
        utils.setRequestingLocationUpdates(true);

        // Start the service and then request location updates.
        Intent intent = new Intent(context.getApplicationContext(), LocationUpdatesService.class);

        ActivityHelper.startService(context, intent);

        try {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                // Passing the main looper means onNewLocation, and with it the beep and the send,
                // runs on the main thread.
                Looper mainLooper = Looper.getMainLooper();
                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                        mLocationCallback, mainLooper);
            }
            else{
                utils.setRequestingLocationUpdates(false);
                Log.e(TAG, "Location permission is not granted. Could not request updates. ");
                return false;
            }
            return true;
        }
        catch (Exception e) {
            utils.setRequestingLocationUpdates(false);
            Log.e(TAG, "Lost location permission. Could not request updates. " + e);
            return false;
        }
    }

    // This gets the last location if any
    public void requestLastLocation()
    {
        // The cached fix is fetched asynchronously. When one exists, it takes the same path as a
        // live update through onNewLocation, so it can also beep and be sent. A null result, such
        // as when no fix is cached yet, is only logged.
        try {
            mFusedLocationClient.getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(@NonNull Task<Location> task) {
                            if (task.isSuccessful() && task.getResult() != null) {
                                Location location = task.getResult();
                                onNewLocation(location);
                            } else {
                                Log.w(TAG, "Failed to get location.");
                            }
                        }
                    });
        } catch (SecurityException unlikely) {
            Log.e(TAG, "Lost location permission." + unlikely);
        }
    }

    /**
     * Removes location updates. A {@link SecurityException} is only logged.
     */
    public void removeLocationUpdates() {
        Log.i(TAG, "Removing location updates");
        try {
            // The flag is cleared only when removal does not throw, so after a SecurityException
            // isRequestingLocationUpdates still reads true.
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            utils.setRequestingLocationUpdates(false);
        } catch (SecurityException unlikely) {
            Log.e(TAG, "Lost location permission. Could not remove updates. " + unlikely);
        }
    }

    /**
     * Returns whether the fine location permission is granted.
     */
    public boolean isLocationPermissionEnabled() {
        // Holding only coarse permission counts as not enabled here.
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Delegates the prompt to SystemPermissionHelper and returns its result unchanged.
     */
    public SystemPermissionHelper.LocationPermission.Result requestLocationPermissions(Activity activity, boolean showBackgroundRationale){
        SystemPermissionHelper.LocationPermission locationPermission = new SystemPermissionHelper.LocationPermission(activity);
        SystemPermissionHelper.LocationPermission.Result res = locationPermission.askLocationPermission(showBackgroundRationale);
        if(!res.requestingPermission){
            SystemPermissionHelper.PermissionStatus foregroundStatus = res.foregroundLocationPermissionGranted;
            SystemPermissionHelper.PermissionStatus deniedStatus = SystemPermissionHelper.PermissionStatus.DeniedAndNeverAskAgain;
        }
        return res;
    }

    /**
     * When a rationale is due, shows an indefinite snackbar whose OK button starts the request,
     * and returns false at once; the click's own return value is discarded. Otherwise returns
     * whether a permission dialog was started.
     */
    @Deprecated
    public boolean requestLocationPermissions2(Activity mainActivity, boolean requestedFromGpsProcess){
        if (ActivityCompat.shouldShowRequestPermissionRationale(mainActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Log.i(TAG, "Displaying permission rationale to provide additional context.");
            Snackbar.make(
                    mainActivity.findViewById(R.id.container),
                    R.string.permission_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            _requestLocationPermissions(mainActivity);
                        }
                    })
                    .show();
        }
        else {
            Log.i(TAG, "Requesting permission");
            return _requestLocationPermissions(mainActivity);
        }
        return false;
    }

    /**
     * Returns false without asking when fine or background location is already granted. Otherwise
     * it asks for fine and coarse together and returns true, and the answer arrives later tagged
     * with REQUEST_PERMISSIONS_REQUEST_CODE.
     */
    @Deprecated
    private boolean _requestLocationPermissions(Activity activity) {
        String[] PERMISSIONS = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };

        if(ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            return false;

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED)
            return false;

        ActivityCompat.requestPermissions(activity,
                PERMISSIONS,
                REQUEST_PERMISSIONS_REQUEST_CODE);

        return true;
    }

    /**
     * True only when no rationale is due and fine location is denied, as after a refusal with
     * "don't ask again". The same pair also holds before the permission was ever requested, so the
     * result cannot tell those two cases apart.
     */
    public static boolean hasUserDeniedPermission(Activity activity) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION))
            // rationale can still be shown, so not treated as denied
            return false;

        // permission is denied
        if(ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_DENIED)
            return true;

        return false;
    }

    /**
     * Drops pending messages and callbacks on the handler; the HandlerThread itself keeps running.
     */
    public void destroyServiceHandler() {
        mServiceHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Order matters: the fix is stored locally and in OMSystem before any send. The beep plays only
     * for a fix that is sent, when all server connections are online.
     */
    private void onNewLocation(Location location) {
        Log.i(TAG, "New location: " + location);

        // Stored before any send so that the notification rebuilt in updateNotification already
        // shows this fix.
        lastReceivedLocation = location;

        omSystem.systemInfo.gps.setLastLocation(location);
        if(omSystem.getSpecificSystemSettings().isGpsPlayBeepWhenSent() && omSystem.systemInfo.serverComm.isAllOnlined())
            TonePlayer.playTone(TonePlayer.Tones.TONE_PROP_BEEP);

        // Only send the location when all server connections are online
        if(omSystem.systemInfo.serverComm.isAllOnlined()){
            // With ManualLocationUpdatesService in the foreground, the send goes through a
            // background job and the notification is refreshed. Otherwise DriverConnect sends the
            // fix directly and the notification is left as it is.
            if(isRunningInForeground(ManualLocationUpdatesService.class, context)){
                AndroidJobCreator.getInstance(context).startSendLocationJobImmediately(location);
                updateNotification();
            }
            else{
                DriverConnect.getInstance(context).sendGpsMessage(location);
            }
        }
    }

    /*******  Called for when the notified text needs an update
     *****************************************/
    public void refreshNotification(){
        // only refresh if we are running in the foreground
        if(!isRunningInForeground(ManualLocationUpdatesService.class, context))
            return;

        updateNotification();
    }

    // *******   The next few functions are for the NOTIFICATION
    public Notification updateNotification(){
        // The text carries the current time only while tracking is flagged, and the title shows
        // the last fix's coordinates. With the flag off, the text is empty and the title reports
        // tracking as off.
        String text = utils.getNotificationText();

        String title = utils.getNotificationTitle(getLastReceivedLocation());

        return notificationHelper.updateNotification(text, title);
    }

    /**
     * Returns a silent notification built by notificationHelper from the same text and title that
     * updateNotification uses.
     */
    public Notification createNotification() {
        Intent serviceIntent = new Intent(context, LocationUpdatesService.class);

        String text = utils.getNotificationText();

        String title = utils.getNotificationTitle(getLastReceivedLocation());

        // Extra to help us figure out if we arrived in onStartCommand via the notification or not.
        serviceIntent.putExtra(LocationUpdatesService.EXTRA_STARTED_FROM_NOTIFICATION, true);

        // The PendingIntent that leads to a call to onStartCommand() in LocationUpdatesService.
        PendingIntent servicePendingIntent = PendingIntent.getService(context, 0, serviceIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The PendingIntent to launch activity.
        PendingIntent activityPendingIntent = PendingIntent.getActivity(context
        , 0
        , new Intent(context, MainActivity.class)
        , PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder = notificationHelper
                .createNotificationBuilder(text, title);

        return notificationBuilder.setSilent(true)
                .build();
    }

    // Returns true if this is a foreground service.
    public static boolean isRunningInForeground(Class<? extends Service> serviceClass, Context context) {
        // Scans the running services for an exact class-name match. A matching service that runs
        // but is not in the foreground still yields false. Integer.MAX_VALUE lifts the cap on how
        // many entries are listed.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    return true;
                }
            }
        }
        return false;
    }

    public Location getLastReceivedLocation() {
        return lastReceivedLocation;
    }

    // This is a util class for getting some strings
    public class Utils {
        /**
         * Non-static inner class, so each Utils also refers to its outer helper; the helper's
         * constructor creates the one it exposes as utils.
         */
        public Utils(Context context) {
            this.context = context;
        }

        final Context context;

        public static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_locaction_updates";

        /**
         * Lives only in memory and starts false with each instance; the request and remove methods
         * of the outer helper are what change it.
         */
        boolean isRequestingLocationUpdates = false;

        public boolean isRequestingLocationUpdates(){
            return isRequestingLocationUpdates;
        }

        public void setRequestingLocationUpdates(boolean requesting){
            this.isRequestingLocationUpdates = requesting;
        }

        /**
         * Returns the notification text with the current date and time, or an empty string when not tracking.
         */
        public String getNotificationText() {
            // The time uses DateFormat's default date-time style for the default locale, taken at
            // the moment of the call rather than the time of the fix.
            if(isRequestingLocationUpdates)
                return context.getString(R.string.location_updated, DateFormat.getDateTimeInstance().format(new Date()));
            else
                return "";
        }

        /********
         * Gets the notification title, including the given location when tracking
         */
        public String getNotificationTitle(Location location)
        {
            // Tracking with a fix at latitude 51.5 and longitude -0.1 gives "GPS Tracking is On:
            // (51.5, -0.1)"; tracking with no fix yet gives "GPS Tracking is On: Unknown
            // location".
            return isRequestingLocationUpdates
                    ?
                    "GPS Tracking is On: " +
                    (location == null
                            ? "Unknown location"
                            : "(" + location.getLatitude() + ", " + location.getLongitude() + ")")
                    :
                    "GPS Tracking is Off."
                    ;

        }
    }

}
