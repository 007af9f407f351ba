/*
 * Schedules and cancels repeating alarms that keep DataFetchService running. On boot, onReceive
 * calls startRepeatService, which targets the service directly every 15 seconds; the second pair
 * of methods goes through StartDataFetchServiceReceiver about once a minute instead. Each start
 * and its matching stop build the PendingIntent from the same component and request code 0, so the
 * stop cancels the alarm set by its start. Each call is logged.
 */
package com.dormevan.cisdriver3.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.service.DataFetchService;

import java.util.Calendar;

/**
 * Upon device startup this receiver schedules the repeating data fetch service.
 */
public class DeviceBootReceiver extends WakefulBroadcastReceiver {

    private static final long REPEAT_TIME = 1000 * 60; // 1 minute

    /**
     * Receive data when booting and start repeating
     *
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast routed here starts the 15-second schedule; the intent's action is not
        // checked.
        startRepeatService(context);
    }

    /**
     * Repeat the fetching of data every 15 seconds.
     *
     * @param context
     */
    public static void startRepeatService(Context context) {
        Calendar cal = Calendar.getInstance();
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for the same service and request
        // code before creating this one.
        PendingIntent pIntent = PendingIntent.getService(
                context, 0, new Intent(context, DataFetchService.class),
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The calendar holds the current time, so the first alarm is due at once. The period is
        // fixed at 15000 ms, RTC_WAKEUP wakes the device for each delivery, and the system may
        // shift deliveries to batch them.
        alarm.setRepeating(
                AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                15000L, pIntent);

        DriverConnect.Loggers.getService().Write(DeviceBootReceiver.class, "startRepeatService(): call DataFetchService");
    }

    /**
     * Stop the repeating service call for data fetching
     *
     * @param context
     */
    public static void stopRepeatService(Context context) {
        PendingIntent pendingIntent = PendingIntent.getService(
                context, 0, new Intent(context, DataFetchService.class),
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.cancel removes alarms whose intent matches by Intent.filterEquals, so this
        // stops the schedule set by startRepeatService.
        alarmManager.cancel(pendingIntent);

        DriverConnect.Loggers.getService().Write(DeviceBootReceiver.class, "stopRepeatService(): cancel DataFetchService");
    }

    /**
     * Schedules StartDataFetchServiceReceiver every minute, starting in 15 seconds.
     */
    public static void startRepeatService2(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, StartDataFetchServiceReceiver.class),
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        // Example: called at 10:00:00, the first broadcast is due around 10:00:15 and later ones
        // roughly every 60 s, since setInexactRepeating lets the system move each delivery to save
        // power.
        Calendar cal = Calendar.getInstance();
        long onemin = 1000 * 60;
        cal.add(Calendar.SECOND, 15);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), onemin, pendingIntent);

        DriverConnect.Loggers.getService().Write(DeviceBootReceiver.class, "startRepeatService(): call StartDataFetchServiceReceiver");
    }

    /**
     * Rebuilds the same broadcast intent as startRepeatService2 so that cancel matches that
     * inexact schedule and removes it.
     */
    public static void stopRepeatService2(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, StartDataFetchServiceReceiver.class),
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        alarmManager.cancel(pendingIntent);

        DriverConnect.Loggers.getService().Write(DeviceBootReceiver.class, "stopRepeatService(): cancel StartDataFetchServiceReceiver");
    }

}
