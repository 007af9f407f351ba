/*
 * Starts the given service through ContextCompat, which uses the foreground-service start call on
 * Android versions that require it.
 */
package com.dormevan.cisdriver3.system;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

public class ActivityHelper {

    public static void startService(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }
}
