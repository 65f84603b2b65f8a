/*
 * Tests the app's push receiver by sending broadcasts with the push SDK's actions and a JSON
 * extra, then checking which activity, if any, the broadcast started. The first test covers three
 * cases. An advice message for a saved reading updates the tip on the running DoctorTip and in the
 * repository. A reminder notification for the current day and minute starts AlarmActivity. An
 * opened notification starts nothing while screens run, but starts Splash in a new task once they
 * are destroyed. The second test checks that a reminder opens the alarm only on its own day,
 * within ten minutes, and only while a screen is running.
 */
package com.norvefen.mobileglucose.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.data.source.MeasurementRepository;
import com.norvefen.mobileglucose.testing.AppRule;
import com.norvefen.mobileglucose.util.TimeUtils;
import com.norvefen.mobileglucose.view.impl.MainActivity;
import com.norvefen.mobileglucose.view.impl.Splash;
import com.norvefen.mobileglucose.view.impl.me.reminder.AlarmActivity;
import com.norvefen.mobileglucose.view.impl.measure.DoctorTip;
import com.norvefen.mobileglucose.view.impl.measure.GlucoseEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import cn.jpush.android.api.JPushInterface;

/**
 * Push messages as the push SDK hands them to PushReceiver: advice for a reading, a reminder
 * notification, an opened notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Test
    public void adviceIsSavedAndShownReminderOpensAlarmOpenedNotificationStartsSplash() {
        // Each test logs in with its own number, so its account and stored data on the shared test
        // server stay apart from other tests'.
        AppRule.login("13800000811");
        ActivityController<GlucoseEditor> editor = Robolectric.buildActivity(GlucoseEditor.class).setup();
        ((EditText) editor.get().findViewById(R.id.edit_value)).setText("7.2");
        // Saving the typed 7.2 starts the next screen; the test uses that started intent to build
        // DoctorTip, so the tip screen shows this very reading.
        editor.get().findViewById(R.id.button_save).performClick();
        Intent next = shadowOf(editor.get()).getNextStartedActivity();
        ActivityController<DoctorTip> tip = Robolectric.buildActivity(DoctorTip.class, next).setup();
        // The saved reading's id reaches DoctorTip as the "id" extra, and the advice message must
        // name the same id as "uid".
        String uid = next.getStringExtra("id");

        JSONObject advice = new JSONObject();
        advice.put("uid", uid);
        advice.put("advice", "控制饮食，适量运动");
        advice.put("measureVal", 7.2f);
        // Message type 1 with a "uid" makes the receiver treat the payload as advice; reminder
        // payloads use the same type with other keys.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, message(1, advice));
        // DoctorTip is still running, so the advice must reach the open screen, not only the
        // database.
        assertEquals("控制饮食，适量运动", ((TextView) tip.get().findViewById(R.id.text_tip)).getText().toString());
        assertEquals("控制饮食，适量运动", MeasurementRepository.getInstance().getMeasurementById(uid).getTip());

        Calendar now = Calendar.getInstance();
        int time = TimeUtils.toHourMinute(now.getTime());
        // Calendar counts Sunday=1..Saturday=7, so subtracting 1 gives the 0..6 day the payload
        // uses (Monday: 2 becomes 1). The time is an hour-minute int, as the HHMM differences in
        // the next test show.
        Intent alarm = push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, reminder(now.get(Calendar.DAY_OF_WEEK) - 1, time));
        assertEquals(AlarmActivity.class.getName(), alarm.getComponent().getClassName());
        // The alarm screen gets the pushed time back under "content".
        assertEquals(time, alarm.getIntExtra("content", 0));

        // While DoctorTip and the editor are alive, opening a notification starts no activity.
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_OPENED, null));
        tip.pause().stop().destroy();
        editor.pause().stop().destroy();
        // With every screen destroyed, an opened notification starts the app from its splash
        // screen.
        Intent splash = push(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
        assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
        // Masking keeps only the NEW_TASK bit, so other flags on the intent don't affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void reminderNotificationOpensAlarmOnlyOnItsDayWithinTenMinutesWhileAScreenRuns() {
        AppRule.login("13800000812");
        // Times are HHMM ints, and the difference wraps midnight in both directions: 23:55 and
        // 00:05 are 10 minutes apart; 13:49 to 14:00 is 11.
        assertEquals(10, TimeUtils.timeDifference(2355, 5));
        assertEquals(10, TimeUtils.timeDifference(5, 2355));
        assertEquals(11, TimeUtils.timeDifference(1349, 1400));
        // A running MainActivity is the screen whose presence lets a reminder open the alarm.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        StringBuilder opened = new StringBuilder();
        // the minute may turn between here and the receiver: +10 / -9 stay inside, +12 / -11 outside
        for (int[] push : new int[][]{{today, 10}, {today, -9}, {today, 12}, {today, -11}, {(today + 1) % 7, 0}}) {
            Calendar at = Calendar.getInstance();
            at.add(Calendar.MINUTE, push[1]);
            // Each entry is {day, minute offset from now}; the last is tomorrow at the current
            // time.
            Intent alarm = push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, reminder(push[0], TimeUtils.toHourMinute(at.getTime())));
            // "A" means the alarm opened with the pushed time, "-" means nothing started, and "?"
            // means something started with another time.
            opened.append(alarm == null ? "-" : alarm.getIntExtra("content", 0) == TimeUtils.toHourMinute(at.getTime()) ? "A" : "?");
        }
        // Only the two offsets inside ten minutes on today open the alarm; +12, -11 and tomorrow
        // open nothing.
        assertEquals("AA---", opened.toString());
        main.pause().stop().destroy();
        // With MainActivity destroyed, even a reminder for this very minute opens nothing.
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, reminder(today, TimeUtils.toHourMinute(Calendar.getInstance().getTime()))));
    }

    /**
     * Both kinds of payload share this envelope of msgType plus msgData, serialized to the string
     * the SDK passes as its extra.
     */
    private static String message(int type, JSONObject data) {
        JSONObject json = new JSONObject();
        json.put("msgType", type);
        json.put("msgData", data);
        return json.toJSONString();
    }

    private static String reminder(int dayOfWeek, int time) {
        JSONObject data = new JSONObject();
        data.put("dayOfWeek", dayOfWeek);
        data.put("time", time);
        return message(1, data);
    }

    /** Hands the push to the app as the push SDK's broadcast and returns the screen it opened, if any. */
    private static Intent push(String action, String extra) {
        // Clearing the queue first means the returned intent can only come from this broadcast,
        // not from an earlier step.
        app().clearNextStartedActivities();
        // The extra may be null, as opened notifications in these tests carry no payload.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        // With an always-true condition, waitUntil idles the main looper once and returns, which
        // runs the receiver's posted work.
        AppRule.waitUntil(() -> true);
        // Returns null when the broadcast started no activity.
        return app().getNextStartedActivity();
    }

    private static org.robolectric.shadows.ShadowApplication app() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app);
    }
}
