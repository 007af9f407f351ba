/*
 * Static helpers that read and influence the power state: waking the screen, checking idle mode
 * and battery-optimization exemption, and keeping an activity's window lit. Each helper gets
 * PowerManager or the window from its argument and keeps no state.
 */
package com.dormevan.cisdriver3.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.view.WindowManager;

public class DeviceHelper {

    public static boolean wakeScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // Only when the screen is off does it take a full wake lock that turns the screen on, plus
        // a CPU lock. Both time out after 10000 ms, so they are never released explicitly. Returns
        // true only when it woke the screen.
        if (!pm.isScreenOn()) {
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "cisdriver3::MyLock");
            wl.acquire(10000);
            PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "cisdriver3::MyCpuLock");
            wl_cpu.acquire(10000);

            return true;
        } else {
            return false;
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    public static boolean isOnIdleMode(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(context.POWER_SERVICE);

        // On API 23 and later this reports Doze. On API 20 to 22 a non-interactive device counts
        // as idle. Older versions always report not idle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return pm.isDeviceIdleMode();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return !pm.isInteractive();
        }

        return false;
    }

    @SuppressLint("ObsoleteSdkInt")
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(context.POWER_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return pm.isIgnoringBatteryOptimizations(context.getPackageName());
        } else {
            // Battery optimization does not exist before API 23, so the app is reported as exempt.
            return true;
        }
    }

    public static void keepScreenOn(Activity activity){
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
