/*
 * Takes alarm broadcasts matching AlarmHelper.ACTION_ALARM, books the next alarm for repeating
 * reminders, then opens AlarmActivity with the reminder time.
 */
package com.norvefen.mobileglucose.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norvefen.mobileglucose.util.AlarmHelper;
import com.norvefen.mobileglucose.view.impl.me.reminder.AlarmActivity;

public class ReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // unknown action
        if (!intent.getAction().equals(AlarmHelper.ACTION_ALARM)) {
            return;
        }
        Log.d("ReminderReceiver", "receive alarm");

        // for repeat alarm, we need reschedule next alarm
        long intervalMillis = intent.getLongExtra("intervalMillis", 0);
        // An interval of 0 marks a one-shot alarm. Otherwise the same intent is scheduled again,
        // measured from now rather than from the planned time, so its extras carry over.
        if (intervalMillis != 0) {
           AlarmHelper.scheduleAlarm(context, intervalMillis + System.currentTimeMillis(), intent);
        }


        // The time extra defaults to 0 when absent.
        AlarmActivity.start(context, intent.getIntExtra("time", 0));
    }
}
