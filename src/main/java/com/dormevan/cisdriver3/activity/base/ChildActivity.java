/*
 * Common base for app screens: caches the OMSystem instance on create, optionally keeps the screen
 * on for the activity's lifetime and records whether finish has run. Subclasses share its helpers
 * for reporting errors (log, toast and queued notification), queuing timed system notifications,
 * hiding the soft keyboard and locking rotation. getScreenOrientation turns the current rotation
 * and configuration into a fixed orientation, which allowScreenRotation(false) uses to pin the
 * screen.
 */
package com.dormevan.cisdriver3.activity.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.domain.SystemNotification;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.logic.FormController;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ChildActivity extends TakePhotoSupportActivity
{
    // ------------------------------ FIELDS ------------------------------

    private final boolean keepScreenAwake;
    /**
     * Null until onCreate runs; getOMSystem looks the instance up again on each call instead.
     */
    protected OMSystem omsystem = null;
    private boolean finished = false;

// --------------------------- CONSTRUCTORS ---------------------------

    public ChildActivity()
    {
        this.keepScreenAwake = false;
    }

    public ChildActivity(boolean keepScreenAwake)
    {
        this.keepScreenAwake = keepScreenAwake;
    }

    // ------------------------ CANONICAL METHODS ------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        omsystem = OMSystem.getInstance(getApplicationContext());

        // The keep-on flag set here is cleared again in onDestroy, before the parent's teardown.
        if (keepScreenAwake)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

// -------------------------- OTHER METHODS --------------------------

    @Override
    protected void onDestroy()
    {
        if (keepScreenAwake)
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        super.onDestroy();
    }

    protected OMSystem getOMSystem()
    {
        return OMSystem.getInstance(getApplicationContext());
    }

    public FormController getFormController()
    {
        return getDriverConnect().getFormController();
    }

    public boolean isFinished()
    {
        return finished;
    }

    @Override
    public void finish()
    {
        super.finish();
        // Set after the parent's finish, so isFinished reports true only once finish has run
        // through this override.
        finished = true;
    }

    protected void handleException(Exception e, String errorMsg)
    {
        DriverConnect.Loggers.getError().Write("err", e);

        // For example "Save failed" with exception message "timeout" becomes "Save failed:
        // timeout", used for both the toast and the queued notification.
        errorMsg += ": " + e.getMessage();

        DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, errorMsg, DriverConnect.Toast.LENGTH_LONG);

        SystemNotification notification = new SystemNotification("Error Occurred: ", errorMsg);
        getDriverConnect().getNotificationQueue().insert(notification);
    }

    protected void activateSystemNotification(String title, String message, int timeOutInSeconds)
    {
        SystemNotification msg1 = new SystemNotification(title, message);
        // The timeout in seconds is set before the notification is queued.
        msg1.setTimeOut(timeOutInSeconds);
        DriverConnect.getInstance(getApplicationContext()).getNotificationQueue().insert(msg1);
    }

    public void hideSoftKeyboard()
    {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (getCurrentFocus() != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void allowScreenRotation(boolean allow)
    {
        if (!allow)
        {
            // Pins the orientation the screen currently shows, as computed by
            // getScreenOrientation; passing true releases it to the system.
            setRequestedOrientation(getScreenOrientation());
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    public int getScreenOrientation()
    {
        Display display = getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        int orientation;

        Configuration config = getResources().getConfiguration();

        // If the current configuration is portrait:
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // Portrait configuration: rotation 0 or 270 maps to portrait, 90 or 180 to reverse
            // portrait.
            switch (rotation)
            {
                case Surface.ROTATION_0:
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
            }
        }
        // If the current configuration is landscape:
        else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // Landscape configuration: rotation 0 or 90 maps to landscape, 180 or 270 to reverse
            // landscape.
            switch (rotation)
            {
                case Surface.ROTATION_0:
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
            }
        }
        else
        {
            // Any other configuration yields unspecified, which leaves rotation unlocked.
            orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }

        return orientation;
    }

    @Override
    protected boolean onTakePhotoResult(File photoFile)
    {
        // A photo result counts as handled whenever a file was produced.
        return photoFile != null;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScreenOrientations
    {
    }
}
