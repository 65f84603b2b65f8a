/*
 * Drives the reminder settings screen, the weekly alarms it schedules and the alarm screen they
 * open, all against the test server from AppRule. Each test logs in as its own account, opens
 * ReminderSetting, edits the day-by-measure-point grid or the eight times, then destroys the
 * screen so the settings are saved. It then runs the services the app started until the server
 * copy or the AlarmManager shadow shows the result. Alarms are recognised by their PendingIntent
 * request code, which is the grid row times ten plus the measure point, the same value used as the
 * grid cell's view tag.
 */
package com.norvefen.mobileglucose.view.impl.me.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.data.source.ReminderRepository;
import com.norvefen.mobileglucose.testing.AppRule;
import com.norvefen.mobileglucose.util.Prefs;
import com.norvefen.mobileglucose.view.impl.MainActivity;
import com.norvefen.mobileglucose.view.impl.Splash;
import com.norvefen.mobileglucose.view.impl.measure.AudioGlucoseMeasure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Measure reminders (ReminderSetting: switch, week x measure-point grid, eight times) and the alarms
 * they set (AlarmSettingService, AlarmHelper), fire (ReminderReceiver) and show (AlarmActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ReminderTest {

    /**
     * Text views for measure points 0 to 7, in order; the array index is the point number that
     * setTime takes and that the server stores as measurePoint.
     */
    private static final int[] TIME_IDS = {R.id.tv_measure_point_0, R.id.tv_measure_point_1, R.id.tv_measure_point_2,
            R.id.tv_measure_point_3, R.id.tv_measure_point_4, R.id.tv_measure_point_5, R.id.tv_measure_point_6,
            R.id.tv_measure_point_7};

    /**
     * The local notify flag is set to true, but the account on the server has reminders off. The
     * switch therefore starts checked and turns off once the screen has resumed. Toggling cell 3:7
     * twice leaves it unselected, yet it is still uploaded with isOpen 0.
     */
    @Test
    public void switchGridAndTimesShowEditAndAreSavedAndSynced() {
        // This test alone enters through Splash and the Me tab, so the real navigation path is
        // covered.
        String id = AppRule.login("13800000801").getId();
        Prefs.setNotifyPopup(id, true);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        AppRule.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.text_me).performClick();
        AppRule.waitUntil(() -> main.findViewById(R.id.text_reminder) != null);
        main.findViewById(R.id.text_reminder).performClick();
        // Only create() is run here, so the switch can be checked before the screen resumes and
        // reflects the server.
        ActivityController<ReminderSetting> screen = Robolectric.buildActivity(ReminderSetting.class, shadowOf(main).getNextStartedActivity()).create();
        SwitchCompat onOff = (SwitchCompat) screen.get().findViewById(R.id.switch_receive_notification);
        assertTrue(onOff.isChecked());
        screen.start().postCreate(null).resume().visible();
        AppRule.waitUntil(() -> !onOff.isChecked());
        assertEquals(View.GONE, screen.get().findViewById(R.id.layout_reminder).getVisibility());

        onOff.performClick();
        showTimesAndGrid(screen.get());
        assertEquals("06:30 09:00 11:30 14:00 17:30 20:00 22:00 03:00", times(screen.get()));
        click(screen.get(), 1, 2);
        click(screen.get(), 5, 0);
        click(screen.get(), 3, 7);
        click(screen.get(), 3, 7);
        assertEquals("1:2 5:0", selected(screen.get()));
        assertNull(setTime(screen.get(), 1, 9, 45));
        screen.pause().stop().destroy();
        // Times are stored as hour * 100 + minute, so 09:45 becomes 945.
        assertEquals(945, ReminderRepository.getInstance().getReminderTimes(id).get(1).getTime());

        runServicesUntil(() -> AppRule.server().getStored("13800000801").toString().contains("\"isReminder\":1")
                && AppRule.server().getStored("13800000801").toString().contains("{\"measurePoint\":1,\"timeStr\":945}"));
        String stored = AppRule.server().getStored("13800000801").toString();
        // Each string completes a stored cell, for example
        // {"measurePoint":2,"dayOfWeek":1,"isOpen":1} for row 1, point 2.
        for (String cell : new String[]{"2,\"dayOfWeek\":1,\"isOpen\":1", "0,\"dayOfWeek\":5,\"isOpen\":1", "7,\"dayOfWeek\":3,\"isOpen\":0"}) {
            assertTrue(stored, stored.contains("{\"measurePoint\":" + cell + "}"));
        }
    }

    @Test
    public void savedReminderSetsWeeklyAlarmThatShowsItsTime() throws Exception {
        AppRule.login("13800000802");
        // DAY_OF_WEEK counts Sunday as 1, so grid row today - 1 is today. On a Tuesday (3) the row
        // is 2 and the expected code is 20.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        ActivityController<ReminderSetting> screen = openSwitchedOn();
        click(screen.get(), today - 1, 0);
        screen.pause().stop().destroy();
        runServicesUntil(() -> codes().equals("[" + (today - 1) * 10 + "]"));
        ScheduledAlarm alarm = alarms().get(0);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // One week in milliseconds, 604800000, is passed to the fired intent as its repeat
        // interval.
        assertEquals(7 * 24 * 3600 * 1000L, fired.getLongExtra("intervalMillis", 0));

        // Firing the alarm must schedule the next one at least a week ahead. The check allows one
        // minute of slack.
        alarm.operation.send();
        AppRule.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(alarms().get(0).getTriggerAtMs() > System.currentTimeMillis() + 7 * 24 * 3600 * 1000L - 60000);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), open.getComponent().getClassName());
        AlarmActivity later = Robolectric.buildActivity(AlarmActivity.class, open).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Point 0 keeps its default time, so the dialog shows 06:30.
        assertEquals("06:30", ((TextView) dialog.findViewById(R.id.text_time)).getText().toString());
        dialog.findViewById(R.id.button_reminder_later).performClick();
        AppRule.waitUntil(later::isFinishing);
        assertNull(shadowOf(later).getNextStartedActivity());

        // No MainActivity has been set up in this test yet, so "measure now" leads to Splash. Once
        // one is set up it leads straight to AudioGlucoseMeasure.
        assertEquals(Splash.class.getName(), measureNow(open).getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(AudioGlucoseMeasure.class.getName(), measureNow(open).getComponent().getClassName());
    }

    /**
     * The eight points form a ring: point 7 (03:00 by default) sits between point 6 and point 0. A
     * new time must lie between its two neighbours and at least 30 minutes from each. A rejected
     * time shows a toast and keeps the old text.
     */
    @Test
    public void timesKeepTheirOrderOnTheRingAndThirtyMinutesFromNeighbours() {
        AppRule.login("13800000803");
        ReminderSetting screen = openSwitchedOn().get();
        String tooClose = "与相邻时间点的间隔不能少于30分钟";
        // 03:20 is 20 minutes after point 7's 03:00.
        assertEquals(tooClose, setTime(screen, 0, 3, 20));
        // 02:00 falls outside the span from point 7 (03:00) to point 1 (09:00), so the order
        // message is shown rather than the gap message.
        assertEquals("时间须在凌晨和早餐后之间", setTime(screen, 0, 2, 0));
        assertEquals("时间须在早餐后和午餐后之间", setTime(screen, 2, 8, 0));
        assertNull(setTime(screen, 7, 23, 0));
        // With point 7 now at 23:00, 22:31 is 29 minutes away. 22:30 is exactly 30 minutes away
        // and is accepted.
        assertEquals(tooClose, setTime(screen, 6, 22, 31));
        assertNull(setTime(screen, 6, 22, 30));
        // 23:29 lies in order between 23:00 and 09:00 but is only 29 minutes after point 7.
        assertEquals(tooClose, setTime(screen, 0, 23, 29));
        // Point 7 now sits between 22:30 and 06:30. 06:01 is 29 minutes before 06:30, while 06:00
        // is exactly 30 minutes before and passes.
        assertEquals(tooClose, setTime(screen, 7, 6, 1));
        assertNull(setTime(screen, 7, 6, 0));
        assertEquals("06:30 09:00 11:30 14:00 17:30 20:00 22:30 06:00", times(screen));

        // another opened and left before its times have loaded: nothing to save yet
        Robolectric.buildActivity(ReminderSetting.class).setup().pause().stop().destroy();
    }

    /**
     * Cell 0:0 is Sunday at point 0 (06:30), and cell 6:7 is Saturday at point 7 (03:00), giving
     * codes 0 and 67.
     */
    @Test
    public void alarmsFollowTheGridAndAreCancelledWhenCellOrSwitchIsOff() {
        String id = AppRule.login("13800000804").getId();
        ActivityController<ReminderSetting> screen = openSwitchedOn();
        click(screen.get(), 0, 0);
        click(screen.get(), 6, 7);
        screen.pause().stop().destroy();
        runServicesUntil(() -> codes().equals("[0, 67]"));
        for (ScheduledAlarm alarm : alarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            int code = shadowOf(alarm.operation).getRequestCode();
            // The code gives back the weekday: 67 / 10 + 1 = 7 (Saturday).
            assertEquals(code / 10 + 1, at.get(Calendar.DAY_OF_WEEK));
            assertEquals(code == 0 ? 630 : 300, at.get(Calendar.HOUR_OF_DAY) * 100 + at.get(Calendar.MINUTE));
            assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() <= 7 * 24 * 3600 * 1000L);
        }

        // Home, then destroyed later: the stop's reply sets the alarms first, the edited time follows.
        screen = openSwitchedOn();
        // Cell 0:0 was saved as on by the first round, so this click turns it off and only code 67
        // remains.
        click(screen.get(), 0, 0);
        assertNull(setTime(screen.get(), 7, 3, 40));
        screen.pause().stop();
        runServicesUntil(() -> codes().equals("[67]"));
        screen.destroy();
        runServicesUntil(() -> shadowOf(alarms().get(0).operation).getSavedIntent().getIntExtra("time", 0) == 340);

        // Turning the switch off and saving must clear the local flag and cancel every alarm.
        screen = openSwitchedOn();
        ((SwitchCompat) screen.get().findViewById(R.id.switch_receive_notification)).performClick();
        screen.pause().stop().destroy();
        runServicesUntil(() -> !Prefs.isNotifyPopup(id) && alarms().isEmpty());
    }

    /** Opens the settings with the switch on (turning it on when the server says off) and waits for the times and grid. */
    private static ActivityController<ReminderSetting> openSwitchedOn() {
        ActivityController<ReminderSetting> screen = Robolectric.buildActivity(ReminderSetting.class).setup();
        SwitchCompat onOff = (SwitchCompat) screen.get().findViewById(R.id.switch_receive_notification);
        // The switch is read only after the screen has started a service.
        AppRule.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        if (!onOff.isChecked()) {
            onOff.performClick();
        }
        showTimesAndGrid(screen.get());
        return screen;
    }

    /** The times and grid show once a sync has run: runs the started services until they do. */
    private static void showTimesAndGrid(ReminderSetting screen) {
        ListView grid = (ListView) screen.findViewById(R.id.list_view);
        // Ready means that point 0's time has text and the grid has laid out seven rows, one per
        // day.
        runServicesUntil(() -> ((TextView) screen.findViewById(TIME_IDS[0])).length() > 0 && grid.getChildCount() == 7);
    }

    /** Runs each service the app started (SyncService, AlarmSettingService) until the condition holds. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void runServicesUntil(java.util.concurrent.Callable<Boolean> condition) {
        // Each poll handles at most one queued service intent, synchronously on the test thread.
        // Services started while it runs are handled on later polls until the condition holds.
        AppRule.waitUntil(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (intent != null) {
                // The service class is loaded by name as a raw Class, because buildIntentService
                // needs a Class of an IntentService subtype. That is why the unchecked and
                // rawtypes warnings are suppressed.
                Class type = Class.forName(intent.getComponent().getClassName());
                Robolectric.buildIntentService(type, intent).create().handleIntent();
            }
            return condition.call();
        });
    }

    /** Presses "measure now" on a new alarm screen and returns the screen it opens. */
    private static Intent measureNow(Intent open) {
        // A fresh AlarmActivity is built from the same intent on each call, so one alarm intent
        // can be tried under different app states.
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, open).setup().get();
        // Clearing earlier started activities ensures that the one returned was started by the
        // button.
        shadowOf(alarm).clearNextStartedActivities();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_measure_now).performClick();
        AppRule.waitUntil(alarm::isFinishing);
        return shadowOf(alarm).getNextStartedActivity();
    }

    private static List<ScheduledAlarm> alarms() {
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(manager).getScheduledAlarms();
    }

    /**
     * The sorted request codes as a list string, for example "[0, 67]", so comparisons do not
     * depend on the order in which alarms were scheduled.
     */
    private static String codes() {
        List<Integer> codes = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms()) {
            codes.add(shadowOf(alarm.operation).getRequestCode());
        }
        java.util.Collections.sort(codes);
        return codes.toString();
    }

    private static void click(ReminderSetting screen, int day, int point) {
        // Grid rows are looked up by position, so the row must already be laid out. The cell for
        // day 5, point 0 carries tag 50.
        View row = ((ListView) screen.findViewById(R.id.list_view)).getChildAt(day);
        ((View) row.findViewWithTag(day * 10 + point)).performClick();
        AppRule.waitUntil(() -> true);
    }

    /**
     * Lists each selected cell as "day:point", row by row and separated by spaces, for example
     * "1:2 5:0".
     */
    private static String selected(ReminderSetting screen) {
        ListView grid = (ListView) screen.findViewById(R.id.list_view);
        StringBuilder sb = new StringBuilder();
        for (int day = 0; day < 7; day++) {
            for (int point = 0; point < 8; point++) {
                if (grid.getChildAt(day).findViewWithTag(day * 10 + point).isSelected()) {
                    sb.append(sb.length() == 0 ? "" : " ").append(day).append(':').append(point);
                }
            }
        }
        return sb.toString();
    }

    private static String times(ReminderSetting screen) {
        StringBuilder sb = new StringBuilder();
        for (int id : TIME_IDS) {
            sb.append(sb.length() == 0 ? "" : " ").append(((TextView) screen.findViewById(id)).getText());
        }
        return sb.toString();
    }

    /** Picks the time for a measure point through the time picker; returns the message shown, or null. */
    private static String setTime(ReminderSetting screen, int index, int hour, int minute) {
        // Clearing toasts first ensures that a message from an earlier call is not returned.
        ShadowToast.reset();
        screen.findViewById(TIME_IDS[index]).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.waitUntil(() -> true);
        String shown = ((TextView) screen.findViewById(TIME_IDS[index])).getText().toString();
        String message = ShadowToast.getTextOfLatestToast();
        // The picked time must be shown exactly when no toast appeared: an accepted time is
        // displayed as zero-padded HH:mm, and a rejected one leaves the old text.
        assertEquals(message == null, shown.equals(String.format("%02d:%02d", hour, minute)));
        return message;
    }
}
