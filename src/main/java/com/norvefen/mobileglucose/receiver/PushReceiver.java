/*
 * Handles JPush broadcasts, and each action is checked in turn. Custom messages of type 1 store
 * the advice in the measurement repository and post an EventBus event. Notifications of type 1
 * open the alarm screen when the app is running and the scheduled day and time match now. An
 * opened notification starts Splash when no activity is running. Other actions are only logged.
 */
package com.norvefen.mobileglucose.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvefen.mobileglucose.GlobalContext;
import com.norvefen.mobileglucose.data.source.MeasurementRepository;
import com.norvefen.mobileglucose.event.Event;
import com.norvefen.mobileglucose.util.TimeUtils;
import com.norvefen.mobileglucose.view.impl.Splash;
import com.norvefen.mobileglucose.view.impl.me.reminder.AlarmActivity;

import de.greenrobot.event.EventBus;

import in.srain.cube.util.CLog;

import java.util.Calendar;
import java.util.Date;

public class PushReceiver extends BroadcastReceiver {

    private MeasurementRepository repository = MeasurementRepository.getInstance();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        // Custom messages arrive silently; the JSON in EXTRA_EXTRA holds msgType and msgData.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            CLog.d(PushReceiver.class.getSimpleName(), "Received custom message: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            JSONObject json = JSON.parseObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
            int msgType = json.getIntValue("msgType");
            if (msgType == 1) {
                JSONObject data = json.getJSONObject("msgData");
                // The advice is saved against the measurement uid before the event is posted, so
                // subscribers that reload from the repository see the new tip.
                repository.updateTip(data.getString("uid"), data.getString("advice"));

                // Event type 3 carries the whole msgData object as payload, including uid and
                // advice.
                Event event = Event.createWithType(3);
                event.payload = data;
                EventBus.getDefault().post(event);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            CLog.d(PushReceiver.class.getSimpleName(), "Received push notification");
            // only while an activity of the app is running
            if (((GlobalContext) context.getApplicationContext()).getActivityCount() > 0) {
                JSONObject json = JSON.parseObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                int msgType = json.getIntValue("msgType");
                if (msgType == 1) {
                    JSONObject data = json.getJSONObject("msgData");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    // Calendar numbers days from Sunday = 1, so dow - 1 gives Sunday = 0 and
                    // Saturday = 6. For example, on Monday DAY_OF_WEEK is 2, which matches
                    // dayOfWeek 1.
                    int dow = calendar.get(Calendar.DAY_OF_WEEK);
                    int current = TimeUtils.toHourMinute(calendar.getTime());
                    // The alarm opens only when the day matches and TimeUtils.timeDifference
                    // between now and the pushed time is under 11.
                    if (dow - 1 == data.getIntValue("dayOfWeek") && TimeUtils.timeDifference(current, data.getIntValue("time")) < 11) {
                        AlarmActivity.start(context, data.getIntValue("time"));
                    }
                }
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            CLog.d(PushReceiver.class.getSimpleName(), "Notification opened");
            int activityCount = ((GlobalContext) context.getApplicationContext()).getActivityCount();
            // When the app already has an activity open, the tap does nothing further.
            if (activityCount == 0) {
                Intent splash = new Intent(context, Splash.class);
                // The receiver's context is not an activity, so Android requires
                // FLAG_ACTIVITY_NEW_TASK to start one from here.
                splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(splash);
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            CLog.d(PushReceiver.class.getSimpleName(), "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // The flag defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            CLog.e(PushReceiver.class.getSimpleName(), intent.getAction() + " connected state change to " + connected);
        } else {
            CLog.d(PushReceiver.class.getSimpleName(), "Unhandled intent - " + intent.getAction());
        }
    }
}
