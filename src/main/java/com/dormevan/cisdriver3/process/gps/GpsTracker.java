/*
 * Tracks position through the platform LocationManager with a process-wide singleton that is
 * itself the LocationListener. startUsingGPS registers for GPS-provider updates and stopUsingGPS
 * removes them, and both report device status to the server. Each fix then reaches
 * onLocationChanged, which stores it, hands it to OMSystem and sends it at most once per half of
 * the configured interval. One lock object guards the listening flag, the stored fix and the
 * provider check. getGpsPermissionStatus folds the permission, provider and background-permission
 * checks into one enum value.
 */
package com.dormevan.cisdriver3.process.gps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.system.SystemPermissionHelper;

public class GpsTracker implements LocationListener
{
    private static GpsTracker _instance = null;

    private final Context context;

    protected LocationManager locationManager;

    /**
     * isGPSEnabled is refreshed each time canGetLocation runs; isNetworkEnabled is only read in
     * this class and keeps its initial false.
     */
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;

    Location location;
    double latitude;
    double longitude;

    /**
     * Wall-clock time in milliseconds of the last send from onLocationChanged; starting at 0 lets
     * the first fix go out at once.
     */
    long lastLocationSent = 0;

    /**
     * True between a successful startUsingGPS and the next stopUsingGPS; both methods check it so
     * that neither repeats its work.
     */
    boolean listenToLocationUpdate = false;


    private GpsTracker(Context context)
    {
        this.context = context;

        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Later calls ignore their context argument and return the instance built on the first call.
     */
    public static GpsTracker getInstance(Context context)
    {
        if (_instance == null)
        {
            _instance = new GpsTracker(context);
        }

        return _instance;
    }


    // Obtains the last known location from the best provider
    public Location obtainLastLocation(){

        // Passing false lets getBestProvider choose a provider even when it is disabled, whose
        // cached fix may be stale or null. Any failure, including missing permission or a null
        // provider name, gives null.
        synchronized (lock) {
            try {
                Criteria criteria = new Criteria();

                return locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, false));
            } catch (SecurityException se) {
                // ignore. No permission
                return null;
            } catch (Exception e) {
                return null;
            }
        }
    }

    // Returns the location stored by the listener
    public Location getLastLocation(){

        // Returns the fix last stored by onLocationChanged or getLocation, or null if there is
        // none yet.
        synchronized (lock) {
            return location;
        }
    }

    public boolean hasPermissionToRetrieveLocation(){

        // Either fine or coarse permission is enough here.
        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ||
            ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        )
        {
            return true;
        }

        return false;
    }

    public boolean hasPermissionToAccessBackgroundLocation(){
        return SystemPermissionHelper.instance.isLocationBackgroundPermissionGranted();
    }

    /**
     * For example, coarse permission granted with the GPS provider switched off gives GPSDisabled.
     * Missing permission gives UnauthorisedGPSPermission before any provider is checked.
     */
    public GpsPermissionStatuses getGpsPermissionStatus(){
        if(hasPermissionToRetrieveLocation()){
            if(canGetLocation())
                if(hasPermissionToAccessBackgroundLocation())
                    return GpsPermissionStatuses.GPSEnabledBackgroundAllowed;
                else
                    return GpsPermissionStatuses.GPSEnabledForegroundOnly;
            else
                return GpsPermissionStatuses.GPSDisabled;
        }
        else {
            return GpsPermissionStatuses.UnauthorisedGPSPermission;
        }
    }

    /**
     * Tries the network provider first, then the GPS provider only if the stored fix is still
     * null. It registers this listener with each provider it tries and seeds the fix from that
     * provider's last known location. Errors are logged, and the stored fix is returned, which may
     * be an older one or null.
     */
    private Location getLocation()
    {
        try
        {
            OMSystem omSystem = OMSystem.getInstance(context);

            if (canGetLocation())
            {
                if (isNetworkEnabled)
                {
                    // from Network Provider
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            omSystem.getGpsInterval(),
                            omSystem.getGpsMetres(),
                            this);

                    Log.d("Network", "Network");
                    if (locationManager != null)
                    {
                        location =  locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null)
                        {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }

                if (isGPSEnabled && location==null)
                {
                    // from GPS Provider
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            omSystem.getGpsInterval(),
                            omSystem.getGpsMetres(),
                            this);

                    Log.d("GPS Enabled", "GPS Enabled");
                    if (locationManager != null)
                    {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location != null)
                        {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }
            }
        }
        catch (SecurityException se){
            DriverConnect.Loggers.getError().Write(this.getClass(), "err", se);
        }
        catch (Exception e)
        {
            DriverConnect.Loggers.getError().Write(this.getClass(), "err", e);
        }

        return location;
    }

    /**
     * Field initialisers run before the constructor body, so the lock exists before any method can
     * use it, even though it is declared below them.
     */
    Object lock = new Object();

    /// On new location
    @Override
    public void onLocationChanged(Location Newlocation)
    {
        // Runs under the lock, so it cannot interleave with start or stop. The nested stopUsingGPS
        // call re-enters the same monitor on this thread.
        synchronized (lock){
            OMSystem omSystem = OMSystem.getInstance(context);

            if(omSystem.isGpsOn()){

                location = Newlocation;

                omSystem.systemInfo.gps.setLastLocation(Newlocation);

                // Throttles sends to one per half interval. With getGpsInterval() at 10000, a fix
                // 4000 ms after the last send is stored but not sent, while one at 5000 ms is
                // sent. The stored fix and OMSystem are updated for every fix.
                if(Newlocation != null && System.currentTimeMillis() >= lastLocationSent + omSystem.getGpsInterval() / 2){
                    lastLocationSent = System.currentTimeMillis();
                    DriverConnect.getInstance(context).sendGpsMessage(Newlocation);
                }
            }
            else{
                // Turning GPS off in the settings takes effect at the next fix, which unregisters
                // this listener.
                stopUsingGPS();
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider)
    {
        // Both provider toggles tell the user and resend device status, but leave the listener
        // registered.
        DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "GPS Provider: " + provider + " is disabled.", DriverConnect.Toast.LENGTH_LONG);
        DriverConnect.getInstance(context).sendDeviceStatusInfo();
    }

    @Override
    public void onProviderEnabled(String provider)
    {
        DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "GPS Provider: " + provider + " is enabled.", DriverConnect.Toast.LENGTH_LONG);
        DriverConnect.getInstance(context).sendDeviceStatusInfo();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {}

    /**
     * Device status is sent before registering, so it goes out even if registration then fails for
     * lack of permission. Only the GPS provider is registered, and without a Looper argument,
     * updates arrive on the calling thread's Looper, which must exist. Returns false when already
     * listening, when no provider is available or when permission is missing.
     */
    public boolean startUsingGPS()
    {
        synchronized (lock){
            if (!listenToLocationUpdate && canGetLocation())
            {
                OMSystem omSystem = OMSystem.getInstance(context);
                DriverConnect.getInstance(context).sendDeviceStatusInfo();

                try{
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            omSystem.getGpsInterval(), omSystem.getGpsMetres(), this);

                    listenToLocationUpdate = true;
                    return true;
                }
                // No location permission
                catch(SecurityException se){
                    return false;
                }
            }

            return false;
        }
    }

    /**
     * Returns true only when it actually removed a registration; a second call does nothing and
     * returns false.
     */
    public boolean stopUsingGPS(){
        synchronized (lock) {
            if(listenToLocationUpdate){
                if(locationManager != null){
                    // remove updates first
                    locationManager.removeUpdates(GpsTracker.this);
                }

                listenToLocationUpdate = false;
                DriverConnect.getInstance(context).sendDeviceStatusInfo();
                return true;
            }
            return false;
        }
    }

    /**
     * Queries the GPS provider afresh and caches the answer in isGPSEnabled; network availability
     * is taken from the field as it stands.
     */
    public boolean canGetLocation() {
        synchronized (lock) {
            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (isGPSEnabled)
                return true;

            return isNetworkEnabled;
        }
    }
    /**
     * Unsynchronised read of the value cached by the last canGetLocation call.
     */
    public boolean isGPSEnabled() {
        return isGPSEnabled;
    }

    public boolean isNetworkEnabled() {
        return isNetworkEnabled;
    }

    public boolean isListenToLocationUpdate(){
        return listenToLocationUpdate;
    }



    /**
     * toString returns rawValue, so string concatenation and String.valueOf yield these raw
     * strings rather than the constant names.
     */
    public enum GpsPermissionStatuses{
        GPSEnabledBackgroundAllowed("authorizedAlways"), GPSEnabledForegroundOnly("whileInUse")
        , GPSDisabled("GPSDisabled"), UnauthorisedGPSPermission("UnauthorisedGPSPermission");

        public final String rawValue;

        GpsPermissionStatuses(String rawValue) {
            this.rawValue = rawValue;
        }

        @Override
        public String toString() {
            return rawValue;
        }
    }

}
