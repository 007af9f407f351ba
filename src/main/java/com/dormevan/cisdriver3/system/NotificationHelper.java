/*
 * Builds and posts Android notifications for one channel chosen at construction, plus a fixed
 * new-message notification on the FCM channel. createNotificationBuilder stores a builder in the
 * instance. updateNotification then reuses it, changing only text, title and ticker, and posts
 * under the channel's integer id, so each update replaces the previous notification. On API 26 and
 * later the channel is registered again whenever a builder is created or a new-message
 * notification is posted.
 */
package com.dormevan.cisdriver3.system;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.process.base.ContextBase;

public class NotificationHelper extends ContextBase {

    /**
     * Null until createNotificationBuilder runs; _updateNotification uses null to decide whether
     * to build from scratch.
     */
    NotificationCompat.Builder notificationBuilder = null;

    public NotificationCompat.Builder getNotificationBuilder() {
        return this.notificationBuilder;
    }

    final NotificationManager notificationManager;

    /**
     * The channel fixed here applies to every method except buildNewMessageReceivedNotification,
     * which always uses FCM, and the createChannel overload that takes its own channel.
     */
    public NotificationHelper(Context context, ChannelIDs channelId) {
        super(context);
        this.channelId = channelId;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void buildNewMessageReceivedNotification(Class<? extends Activity> activity) {
        Intent intent = new Intent(context, activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The FCM integer id serves as the request code. FLAG_UPDATE_CURRENT makes a repeat call
        // update the existing PendingIntent instead of adding another. FLAG_IMMUTABLE is required
        // for PendingIntents on Android 12 targets.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, ChannelIDs.FCM.idInt, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        OMSystem system = OMSystem.getInstance(context);

        Notification notification = new NotificationCompat.Builder(context, ChannelIDs.FCM.id)
                .setContentTitle("New Message Received.")
                .setContentText("Click here to open up cisdriver3.")
                .setVibrate(new long[]{500, 500, 500, 500, 500})
                .setLargeIcon(system.getAppIconBitmap())
                .setSmallIcon(system.getSpecificSystemSettings().getAppIcon())
                .setContentIntent(pendingIntent)
                .build();


        // Auto-cancel removes the notification when it is tapped. The light, sound and vibrate
        // settings set on the Notification apply only below API 26; from then on the channel's
        // settings decide.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        // LED
        notification.ledOnMS = 1000;
        notification.ledOffMS = 1000;
        notification.ledARGB = Color.GREEN;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        // The channel is created before posting so that the notification is not dropped on API 26
        // and later. The fixed tag "FCM" with id 0 makes each new message replace the previous one
        // instead of stacking.
        createChannel(ChannelIDs.FCM, "");
        notificationManager.notify("FCM", 0, notification);
    }

    public NotificationCompat.Builder createNotificationBuilder(CharSequence text, CharSequence title) {
        // Replaces any stored builder, so later updateNotification calls use this one.
        notificationBuilder = (new NotificationCompat.Builder(context, this.channelId.id));

        notificationBuilder
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setContentText(text)
                .setContentTitle(title)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(text)
                .setSound(null)
                .setWhen(System.currentTimeMillis());

        // Registers this instance's channel, with an empty description, each time a builder is
        // created.
        createChannel("");

        return notificationBuilder;
    }

    /**
     * Returns the notification without posting it; callers must post it themselves.
     */
    public Notification buildNotification(CharSequence text, final CharSequence title) {
        createNotificationBuilder(text, title);

        return notificationBuilder.build();
    }

    public boolean createChannel(String channelDescription) {
        return createChannel(this.channelId, channelDescription);
    }

    /**
     * Creating a channel that already exists is allowed; the system then updates only its name and
     * description. Below API 26 there are no channels and false is returned.
     */
    public boolean createChannel(ChannelIDs channel, String channelDescription) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channel.id,
                    "cisdriver3", NotificationManager.IMPORTANCE_DEFAULT);

            // Configure the notification channel.
            notificationChannel.setDescription(channelDescription);

            notificationManager.createNotificationChannel(notificationChannel);

            return true;
        } else {
            return false;
        }
    }

    public Notification updateNotification(final CharSequence text, final CharSequence title) {
        Notification notification = _updateNotification(text, title);

        // Posting under the channel's idInt, for example 12345678 for LocationUpdate, replaces the
        // earlier notification with that id.
        notificationManager.notify(this.channelId.idInt, notification);

        return notification;
    }

    /**
     * Updates reuse the stored builder so the notification keeps its original settings. The
     * builder's flags are kept and FLAG_ONLY_ALERT_ONCE is added, which
     * suppresses sound and vibration on each update.
     */
    private Notification _updateNotification(final CharSequence text, final CharSequence title) {
        // The first update falls back to buildNotification, which also stores the builder, so that
        // first post lacks FLAG_ONLY_ALERT_ONCE.
        if (notificationBuilder == null) {
            return buildNotification(text, title);
        } else {
            notificationBuilder
                    .setContentText(text)
                    .setContentTitle(title)
                    .setTicker(text);

            Notification notification = notificationBuilder.build();
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            return notification;
        }
    }

    public void clearNotification() {
        // Cancels by the untagged id that updateNotification posts with; the tagged FCM
        // notification is not affected.
        notificationManager.cancel(this.channelId.idInt);
    }

    final ChannelIDs channelId;

    /**
     * Each string id names an Android channel and each idInt is used as a notification id. The
     * five integers are distinct, so notifications from different channels don't replace each
     * other.
     */
    public enum ChannelIDs {
        LocationUpdate("channel_01", 12345678),
        NetSender("channel_02", 12345679),
        NetListener("channel_03", 12345680),
        Common("channel_05", 12345681),
        FCM("channel_fcm", 12345682);

        public final String id;
        public final int idInt;

        ChannelIDs(String id, int idInt) {
            this.id = id;
            this.idInt = idInt;
        }
    }
}
