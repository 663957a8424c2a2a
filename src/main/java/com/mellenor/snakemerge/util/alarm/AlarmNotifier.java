package com.mellenor.snakemerge.util.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * One alarm per id: delivers the intent as a broadcast after the delay. A new alarm with the
 * same id replaces the earlier one.
 */
public class AlarmNotifier {

    private final int id;

    private long delayTime;

    private Intent intent;

    private AlarmNotifier(int id) {
        this.id = id;
    }

    public static AlarmNotifier builder(int id) {
        return new AlarmNotifier(id);
    }

    public AlarmNotifier setDelayTime(long delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public AlarmNotifier setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    public void startNotify(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayTime, pendingIntent);
    }
}
