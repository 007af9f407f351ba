/*
 * Receives alarm broadcasts and starts the task whose class simple name travels in the intent's
 * taskName extra, while scheduleOneTimeTask produces those broadcasts by setting that extra and
 * arming an RTC_WAKEUP alarm. Names are matched case-insensitively. NotifyTask runs under any
 * protocol. The network, GCM and GPS tasks start only when OMSystem reports a protocol other than
 * WebSocket.
 */
package com.dormevan.cisdriver3.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.process.GpsTrackerTask;
import com.dormevan.cisdriver3.process.NetListenerTask;
import com.dormevan.cisdriver3.process.NetSenderTask;
import com.dormevan.cisdriver3.process.NotifyTask;
import com.dormevan.cisdriver3.process.SendGcmTask;
import com.dormevan.cisdriver3.process.ServerCommTask;
import com.dormevan.cisdriver3.process.base.AsyncTaskBase;
import com.dormevan.cisdriver3.util.StringUtil;

/**
 * Runs the task named in the received intent when its alarm fires.
 * <p>
 * AlarmManager still sends the broadcast and wakes up the CPU while the device is in sleep mode.
 */
@Deprecated
public class AlarmManagerBroadcastReceiver extends WakefulBroadcastReceiver {

    static final int requestCode = 930202623;
    public static final String ONE_TIME = "onetime";
    static final String TASK_NAME = "taskName";

    long notifyInternet = System.currentTimeMillis();

    @Override
    public void onReceive(Context context, Intent intent) {
        String taskName = intent.getStringExtra(TASK_NAME);
        // getStringExtra yields null when the extra is absent, so the method ends without starting
        // anything whenever StringUtil.isNotBlank rejects the name.
        if (!StringUtil.isNotBlank(taskName)) {
            return;
        }
        if (taskName.equalsIgnoreCase("NotifyTask")) {
            new NotifyTask(context).executeNow();
        } else {
            OMSystem sys = OMSystem.getInstance(context);
            // Under WebSocket none of the names below start a task; only NotifyTask, handled
            // above, still runs.
            if (sys.getCommunicationProtocol() == OMSystem.CommunicationProtocols.WebSocket) {

                // Network tasks are not started by the alarm while the WebSocket protocol is used
                if (taskName.equalsIgnoreCase("NetListenerTask")
                        || taskName.equalsIgnoreCase("NetSenderTask")) {
                } else if (taskName.equalsIgnoreCase("ServerCommTask")) {
                }

            } else {
                if (taskName.equalsIgnoreCase("NetListenerTask")) {
                    new NetListenerTask(context).executeNow();
                } else if (taskName.equalsIgnoreCase("NetSenderTask")) {
                    new NetSenderTask(context).executeNow();
                } else if (taskName.equalsIgnoreCase("ServerCommTask")) {
                    new ServerCommTask(context).executeNow();
                } else if (taskName.equalsIgnoreCase("SendGcmTask")) {
                    new SendGcmTask(context).executeNow();
                } else if (taskName.equalsIgnoreCase("GpsTrackerTask")) {
                    new GpsTrackerTask(context).executeNow();
                }
            }
        }
    }

    public static void scheduleOneTimeTask(Context context, Class<? extends AsyncTask> cls, long timeFromNow) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        intent.putExtra(ONE_TIME, Boolean.TRUE);
        // The simple class name is what onReceive compares against, so a class named NetSenderTask
        // maps to the NetSenderTask branch, and a class with any other name is received but starts
        // nothing.
        intent.putExtra(TASK_NAME, cls.getSimpleName());
        // With flags 0 an existing matching PendingIntent is reused, and AlarmManager.set with an
        // equal PendingIntent replaces the earlier alarm instead of adding a second one.
        PendingIntent pending = PendingIntent.getBroadcast(context, AsyncTaskBase.getRequestCode(cls), intent, 0);
        // timeFromNow is in milliseconds on the wall clock, so 5000 fires about five seconds after
        // the call and wakes the device if it is asleep.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeFromNow, pending);
    }
}
