/*
 * On API 26 and up each receive first creates the sm_alarm channel, named after the app, because
 * notifications there need a channel; creating it again does not add a second one. The
 * notification's title is the app name and its text the intent's title extra. The sm_notify extra
 * is the notification id, so alarms that carry the same id replace each other's notification.
 */
package com.mellenor.snakemerge.util.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.mellenor.snakemerge.R;

/**
 * Receives the sm_alarm_broadcast alarm and posts a notification with its "title" that opens
 * the app.
 */
public class AlarmBroadcast extends BroadcastReceiver {

    private static final String CHANNEL_ID = "sm_alarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String appName = context.getString(R.string.app_name);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName,
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.notify_icon)
                .setContentTitle(appName)
                .setContentText(intent.getStringExtra("title"))
                .setAutoCancel(true);
        // This can be null when the package has no launcher activity; the notification then has no
        // tap action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // Request code 0 for every notification, so all of them share one PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_IMMUTABLE));
        }
        // A missing sm_notify extra gives id 0.
        manager.notify(intent.getIntExtra("sm_notify", 0), builder.build());
    }
}
