package com.dormevan.cisdriver3.system;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.dormevan.cisdriver3.process.gps.FusedLocationServiceHelper;

/**
 * Checks and requests the app's runtime permissions. The checks take the application context
 * from ApplicationContextProvider on each call, so the singleton works before any Activity exists.
 */
public class SystemPermissionHelper {

    public static final SystemPermissionHelper instance = new SystemPermissionHelper();

    private static final int REQUEST_CODE_STORAGE_PERMISSION = 0x142;
    private static final int REQUEST_CODE_BACKGROUND_LOCATION_PERMISSION = 35;

    public final NotificationPermission notification = new NotificationPermission();

    private SystemPermissionHelper() {
    }

    static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    static boolean isGranted(String permission) {
        return isGranted(ApplicationContextProvider.getContext(), permission);
    }

    public boolean isCameraPermissionGranted() {
        return isGranted(Manifest.permission.CAMERA);
    }

    public boolean isReadPhoneStatePermissionGranted() {
        return isGranted(Manifest.permission.READ_PHONE_STATE);
    }

    public boolean isExternalStorageWritePermissionGranted() {
        return isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Before Android 10 a granted fine location also covers the background.
     */
    public boolean isLocationBackgroundPermissionGranted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return isGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /**
     * Asks for storage access when it is not granted yet.
     */
    public void checkStoragePermission(Activity activity) {
        if (!isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE_PERMISSION);
        }
    }

    /**
     * Asks for the camera when it is not granted yet; the answer comes to the activity's
     * onRequestPermissionsResult with requestCode.
     */
    public void requestCameraPermission(Activity activity, int requestCode) {
        if (!isGranted(activity, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
        }
    }

    public static class NotificationPermission {
        public boolean isNotificationGranted() {
            return NotificationManagerCompat.from(ApplicationContextProvider.getContext()).areNotificationsEnabled();
        }
    }

    public enum PermissionStatus {
        Granted,
        /**
         * Denied, but it may be asked for again.
         */
        Denied,
        DeniedAndNeverAskAgain
    }

    /**
     * Location permission requests made from an activity. Each permission is asked for at most
     * once per process, so re-running the permission checks after an answer cannot ask again and
     * again.
     */
    public static class LocationPermission {
        static boolean foregroundAsked = false;
        static boolean backgroundAsked = false;
        /**
         * True from a request until its answer arrives.
         */
        static boolean awaitingAnswer = false;

        final Activity activity;

        /**
         * Only keeps the activity, which may not be created yet.
         */
        public LocationPermission(Activity activity) {
            this.activity = activity;
        }

        /**
         * Asks for fine/coarse location when it is not granted and was not refused for good.
         * With it granted and showBackgroundRationale, asks for background location if missing.
         * The result says whether a request is waiting for the driver's answer.
         */
        public Result askLocationPermission(boolean showBackgroundRationale) {
            Result result = new Result();
            result.foregroundLocationPermissionGranted = getStatus(Manifest.permission.ACCESS_FINE_LOCATION, foregroundAsked);
            if (awaitingAnswer) {
                result.requestingPermission = true;
                return result;
            }

            if (result.foregroundLocationPermissionGranted == PermissionStatus.Granted) {
                if (showBackgroundRationale && !backgroundAsked
                        && !SystemPermissionHelper.instance.isLocationBackgroundPermissionGranted()) {
                    backgroundAsked = true;
                    request(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                            REQUEST_CODE_BACKGROUND_LOCATION_PERMISSION);
                    result.requestingPermission = true;
                }
            } else if (!foregroundAsked) {
                foregroundAsked = true;
                request(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        FusedLocationServiceHelper.REQUEST_PERMISSIONS_REQUEST_CODE);
                result.requestingPermission = true;
            }
            return result;
        }

        void request(String[] permissions, int requestCode) {
            awaitingAnswer = true;
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }

        PermissionStatus getStatus(String permission, boolean asked) {
            if (isGranted(activity, permission)) return PermissionStatus.Granted;
            if (asked && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return PermissionStatus.DeniedAndNeverAskAgain;
            }
            return PermissionStatus.Denied;
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == FusedLocationServiceHelper.REQUEST_PERMISSIONS_REQUEST_CODE
                    || requestCode == REQUEST_CODE_BACKGROUND_LOCATION_PERMISSION) {
                awaitingAnswer = false;
            }
        }

        public static class Result {
            public boolean requestingPermission = false;
            public PermissionStatus foregroundLocationPermissionGranted;
        }
    }
}
