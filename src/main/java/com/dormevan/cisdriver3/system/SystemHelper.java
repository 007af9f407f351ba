package com.dormevan.cisdriver3.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class SystemHelper {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Returns true when Google Play services are available. A problem the user can fix is shown as
     * the system's error notification, as MainActivityBase.checkGoogleService does; any other is
     * logged.
     */
    public static boolean checkPlayServices(Activity activity) {
        try {
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
            if (resultCode == ConnectionResult.SUCCESS) return true;

            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.showErrorNotification(activity, resultCode);
            }
            DriverConnect.Loggers.getError().Write("Google Play services are not available: " + resultCode);
        } catch (Exception e) {
            DriverConnect.Loggers.getError().Write("Error on checking Google Play services", e);
        }
        return false;
    }

    /**
     * Shows a dialog asking the driver to allow a permission. With a settings page it offers a
     * button that opens it. A Mandatory policy makes the dialog impossible to cancel or close
     * without going to the settings page; it is shown again on the next permission check.
     */
    public static AlertDialog showPermissionRequestDialog(final Activity activity, String title, String message,
                                                          final AppSettings settingsPage,
                                                          OMSystem.AppSettings.PermissionEnforcementPolicies policy) {
        boolean mandatory = policy == OMSystem.AppSettings.PermissionEnforcementPolicies.Mandatory;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(!mandatory);

        if (settingsPage != null) {
            builder.setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.startActivity(settingsPage.createIntent(activity));
                }
            });
        }
        if (!mandatory || settingsPage == null) {
            builder.setNegativeButton(mandatory ? "OK" : "Later", null);
        }

        return builder.show();
    }

    /**
     * The settings pages the permission dialog can open.
     */
    public enum AppSettings {
        /**
         * The app's details page (permissions).
         */
        Details_Settings,
        /**
         * The app's notification settings.
         */
        Notification;

        Intent createIntent(Activity activity) {
            Intent intent;
            if (this == Notification && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            } else {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            }
            return intent;
        }
    }
}
