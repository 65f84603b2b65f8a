package com.norvefen.mobileglucose.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norvefen.mobileglucose.receiver.ReminderReceiver;

import java.util.Calendar;

/**
 * Measure reminder alarms. Each alarm is a broadcast with action com.norvefen.mobileglucose.ALARM
 * to ReminderReceiver, told apart by its request code (AlarmSettingService uses one per cell of
 * the week x time grid). The alarm intent carries the extras "id" (the request code),
 * "intervalMillis" (the repeat interval, 0 for a one-shot alarm; ReminderReceiver sets the next
 * alarm from it), "tips" (the text to show) and "time" (hour:minute as HHMM, the time AlarmActivity
 * shows).
 */
public class AlarmHelper {

    public static final String ACTION_ALARM = "com.norvefen.mobileglucose.ALARM";

    /**
     * A one-shot alarm.
     */
    private static final int FLAG_ONCE = 0;
    /**
     * An alarm every day.
     */
    private static final int FLAG_DAILY = 1;
    /**
     * An alarm every week on one day.
     */
    public static final int FLAG_WEEKLY = 2;

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * Sets (or replaces) alarm id at hour:minute. A weekly alarm (flag 2) rings on week, a
     * Calendar.DAY_OF_WEEK value (1 Sunday to 7 Saturday); the others ring on the next day that
     * has hour:minute still ahead.
     */
    public static void setAlarm(Context context, int flag, int hour, int minute, int id, int week, String tips) {
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        while (calendar.getTimeInMillis() <= now
                || (flag == FLAG_WEEKLY && calendar.get(Calendar.DAY_OF_WEEK) != week)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        long intervalMillis = flag == FLAG_WEEKLY ? 7 * DAY_MILLIS : (flag == FLAG_DAILY ? DAY_MILLIS : 0);

        Intent intent = createIntent(context);
        intent.putExtra("id", id);
        intent.putExtra("intervalMillis", intervalMillis);
        intent.putExtra("tips", tips);
        intent.putExtra("time", hour * 100 + minute);
        scheduleAlarm(context, calendar.getTimeInMillis(), intent);
    }

    /**
     * Sets the alarm intent (one made by setAlarm, with its "id" extra) to ring at
     * triggerAtMillis, replacing an alarm with the same id.
     */
    public static void scheduleAlarm(Context context, long triggerAtMillis, Intent intent) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, intent.getIntExtra("id", 0), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
    }

    /**
     * Cancels alarm id, whether or not it is set.
     */
    public static void cancelAlarm(Context context, int id) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, createIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        getAlarmManager(context).cancel(pendingIntent);
        pendingIntent.cancel();
    }

    private static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.setAction(ACTION_ALARM);
        return intent;
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
