/*
 * Base service that, on its first start command on Android O or later, creates a notification
 * channel named after the subclass. It then moves the service to the foreground with a silent
 * notification. Later start commands just return START_STICKY.
 */
package com.dormevan.cisdriver3.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.concurrent.atomic.AtomicInteger;

public class ServiceBase extends Service {
	/**
	 * The subclass's simple name, used as the log tag, the channel id prefix and the notification
	 * text.
	 */
	final String TAG=getClass().getSimpleName();
	final int id;
	final static AtomicInteger idCounter=new AtomicInteger(1000);
	boolean notified=false;
	public ServiceBase() {
		// Counter is shared by all instances; the first one gets 1001, the next 1002.
		id=idCounter.incrementAndGet();
	}
	
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding unless a subclass overrides it.
        return null;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "onStartCommand");
		super.onStartCommand(intent, flags, startId);
		
		if(!notified) {
			// Set before the version check, so below O the foreground step is skipped for good on
			// this instance.
			notified=true;
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O)
				return START_STICKY;
			
			// e.g. DataFetchService gets channel "DataFetchService-fs".
			String channelId = TAG; // The id of the channel.
			channelId += "-fs";
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
				CharSequence name = "cisdriver3 fs"; // The user-visible name of the channel.
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
				NotificationManager mNotificationManager =
						(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.createNotificationChannel(mChannel);
			}
			Notification notification = new NotificationCompat.Builder(this, channelId)
					.setSilent(true)
					.setContentTitle("cisdriver3 service")
					.setContentText(TAG)
					.build();
			
			// Every subclass uses notification id 1000.
			startForeground(1000, notification);
		}
		
        return START_STICKY;
    }
}
