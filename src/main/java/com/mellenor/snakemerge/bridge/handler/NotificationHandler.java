/*
 * Schedules local reminder notifications through AlarmNotifier: one two hours ahead with a
 * caller-given title, and a pair three and seven days ahead when the game is exited. Each reminder
 * is an explicit broadcast intent aimed at AlarmBroadcast that carries the "sm_notify" and "title"
 * extras. The three builder ids differ, and a delay in milliseconds is passed to AlarmNotifier for
 * each.
 */
package com.mellenor.snakemerge.bridge.handler;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.mellenor.snakemerge.SMApplication;
import com.mellenor.snakemerge.util.PackageHelper;
import com.mellenor.snakemerge.util.alarm.AlarmNotifier;

public class NotificationHandler {

    /**
     * Delays are in milliseconds, for example 2*60*60*1000 = 7,200,000. The largest, seven days,
     * is 604,800,000, which still fits in int arithmetic before widening to long.
     */
    private static final long TwoHour = 2 * 60 * 60 * 1000;
    private static final long OneHour = 60 * 60 * 1000;
    private static final long ThreeDay = 3 * 24 * 60 * 60 * 1000;
    private static final long SevenDay = 7 * 24 * 60 * 60 * 1000;

    private static final int Flag_Two_hour = 1;
    private static final int Flag_Three_Day = 2;
    private static final int Flag_Seven_Day = 3;
    /**
     * When true, delays of 5, 10 and 20 seconds replace the real ones; nothing shown in this class
     * sets it, so it keeps its default of false.
     */
    private static boolean needDebug;

    public static void notifyAlarm2HourLater(String title) {
        Intent alarmIntent = getExplicitIntent();
        alarmIntent.putExtra("sm_notify",Flag_Two_hour);
        alarmIntent.putExtra("title",title);
        AlarmNotifier notifier = AlarmNotifier.builder(Flag_Two_hour);
        Application application = SMApplication.getInstance();
        notifier.setDelayTime(needDebug?5000:TwoHour)
                .setIntent(alarmIntent)
                .startNotify(application);
    }

    /**
     * Both reminders are scheduled at the same moment, so they fire three and seven days from the
     * exit, not seven days after the first.
     */
    public static void notifyExitGameAlarm() {
        notifyAlarm3DayLater();
        notifyAlarm7DayLater();
    }

    private static void notifyAlarm3DayLater() {
        Intent alarmIntent = getExplicitIntent();
        alarmIntent.putExtra("sm_notify",Flag_Two_hour);
        alarmIntent.putExtra("title","3天没见到主人，蛇宝们很想主人呢！");
        AlarmNotifier notifier = AlarmNotifier.builder(Flag_Three_Day);
        Application application = SMApplication.getInstance();
        notifier.setDelayTime(needDebug?10000:ThreeDay)
                .setIntent(alarmIntent)
                .startNotify(application);
    }

    private static void notifyAlarm7DayLater() {
        Intent alarmIntent = getExplicitIntent();
        alarmIntent.putExtra("sm_notify",Flag_Two_hour);
        alarmIntent.putExtra("title","7天没见到主人呢，主人你还记得我吗？");
        AlarmNotifier notifier = AlarmNotifier.builder(Flag_Seven_Day);
        Application application = SMApplication.getInstance();
        notifier.setDelayTime(needDebug?20000:SevenDay)
                .setIntent(alarmIntent)
                .startNotify(application);
    }

    /**
     * Builds the intent that every reminder uses, naming the receiver class by string so it is
     * resolved against the context.
     */
    private static Intent getExplicitIntent() {
        Intent intent = new Intent();
        Context context = SMApplication.getInstance();
        try {
            String packageName = PackageHelper.getPackageName();
            // If the package is not found, the application context is kept.
            context = SMApplication.getInstance().createPackageContext(packageName,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        intent.setClassName(context,"com.mellenor.snakemerge.util.alarm.AlarmBroadcast");
        intent.setAction("sm_alarm_broadcast");
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the app even while it is in the
        // stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return intent;
    }
}
