/*
 * Receives the broadcast that DeviceBootReceiver.startRepeatService2 schedules, asks
 * ActivityHelper to start DataFetchService each time, then logs the call.
 */
package com.dormevan.cisdriver3.receiver;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.service.DataFetchService;
import com.dormevan.cisdriver3.system.ActivityHelper;

/**
 * Starts the data fetch service each time the repeating alarm fires.
 */
public class StartDataFetchServiceReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A new intent is built on each delivery, so the incoming intent's extras are not
        // forwarded.
        ActivityHelper.startService(context, new Intent(context, DataFetchService.class));
        DriverConnect.Loggers.getService().Write(getClass(), "onReceive()");
    }

}
