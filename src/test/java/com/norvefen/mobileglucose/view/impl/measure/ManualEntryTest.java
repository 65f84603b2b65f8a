/*
 * Tests manual glucose entry, the doctor's advice screen that follows a save, and the review
 * screen reached from the history list, all under Robolectric on a tall 600dp-wide configuration.
 * Screens are built directly, and every click goes through click, which runs the main looper on
 * for 50 ms so click handlers and list layout take effect before the next check. The public static
 * helpers enterReading, click, idle and Events are available to other test classes. Saved readings
 * are checked through MeasurementRepository, uploads through AppRule.server(), and posted events
 * by an Events object registered on the default EventBus.
 */
package com.norvefen.mobileglucose.view.impl.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonElement;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.data.model.local.Measurement;
import com.norvefen.mobileglucose.data.source.MeasurementRepository;
import com.norvefen.mobileglucose.event.Event;
import com.norvefen.mobileglucose.testing.AppRule;
import com.norvefen.mobileglucose.util.TimeUtils;
import com.norvefen.mobileglucose.view.impl.MainActivity;
import com.norvefen.mobileglucose.view.widget.DateTimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

/** Manual entry (GlucoseEditor), the doctor's advice (DoctorTip) and the review (GlucoseReview). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h2000dp")
public class ManualEntryTest {

    /**
     * Once 07:05 is picked, the three measure-point radios are labelled 凌晨, 空腹 and 早餐后. Saving
     * with no value only sets an error on the field. Typing 7.5 gives level colour 2 with the
     * fasting reference, and choosing the third radio changes that to colour 1 with the
     * non-fasting reference.
     */
    @Test
    public void editorSetsTimePointLevelReasonsAndSaves() {
        AppRule.login("13800000611");
        GlucoseEditor editor = Robolectric.buildActivity(GlucoseEditor.class).setup().get();
        pickTime(editor, 2025, 4, 1, 7, 5);
        assertEquals("2025年04月01日 07:05", text(editor, R.id.text_time));
        assertEquals("凌晨 空腹 早餐后", text(editor, R.id.radio_0) + " " + text(editor, R.id.radio_1) + " " + text(editor, R.id.radio_2));

        click(editor.findViewById(R.id.button_save));
        // The empty field gets the input_value error text and no screen is started, so nothing is
        // saved.
        assertEquals(editor.getString(R.string.input_value), ((EditText) editor.findViewById(R.id.edit_value)).getError());
        assertNull(shadowOf(editor).getNextStartedActivity());

        ((EditText) editor.findViewById(R.id.edit_value)).setText("7.5");
        idle();
        // Only the first five characters of the reference are compared, which is the label before
        // the range.
        assertEquals("偏高 2 空腹参考值", level(editor) + " " + text(editor, R.id.text_reference).substring(0, 5));
        click(editor.findViewById(R.id.radio_2));
        assertEquals("正常 1 非空腹参考", level(editor) + " " + text(editor, R.id.text_reference).substring(0, 5));

        RecyclerView reasons = (RecyclerView) editor.findViewById(R.id.recycler_reason);
        // The first grid reason is toggled on. The last cell opens ReasonInput, and its OK result
        // is given back with the text "聚餐".
        click(reasons.getChildAt(0));
        click(reasons.getChildAt(reasons.getChildCount() - 1));
        Intent reasonInput = shadowOf(editor).getNextStartedActivity();
        assertEquals(ReasonInput.class.getName(), reasonInput.getComponent().getClassName());
        shadowOf(editor).receiveResult(reasonInput, Activity.RESULT_OK, new Intent().putExtra("reason", "聚餐"));

        click(editor.findViewById(R.id.button_save));
        Intent tip = shadowOf(editor).getNextStartedActivity();
        assertEquals(DoctorTip.class.getName(), tip.getComponent().getClassName());
        assertTrue(editor.isFinishing());
        Measurement m = MeasurementRepository.getInstance().getMeasurementById(tip.getStringExtra("id"));
        // The remark holds seven comma-separated grid flags and then the typed reason: here the
        // first flag is set and "聚餐" comes after it. The saved point is 1 with the third radio
        // chosen, the level is 1 and the source is 2.
        assertEquals("7.5 1 1 2 1,0,0,0,0,0,0,聚餐 2025-04-01 07:05", m.getValue() + " " + m.getMeasurePoint() + " " + m.getLevel()
                + " " + m.getSource() + " " + m.getRemark() + " " + TimeUtils.format(m.getMeasureTime(), "yyyy-MM-dd HH:mm"));
    }

    /**
     * type sends one character at a time, so the value is corrected at each keystroke. For "40",
     * "4" is kept and "40" becomes 33.3. For "5.55", the second decimal is dropped to give 5.5.
     * Values below 1 become 1.0, and the final 1.0 reads as low, colour index 0.
     */
    @Test
    public void valueIsClampedToRangeWithOneDecimalWhileTyping() {
        AppRule.login("13800000612");
        GlucoseEditor editor = Robolectric.buildActivity(GlucoseEditor.class).setup().get();
        assertEquals("33.3", type(editor, "40"));
        assertEquals("1.0", type(editor, "0"));
        assertEquals("5.5", type(editor, "5.55"));
        assertEquals("12.3", type(editor, "12.34"));
        assertEquals("1.0", type(editor, ".5"));
        assertEquals("1.0", type(editor, "1.0"));
        assertEquals("偏低 0", level(editor));
    }

    @Test
    public void doctorTipUploadsShowsPushedAdviceAndPostsRefreshOnBack() {
        AppRule.login("13800000613");
        // A 7.5 saved at 07:00 with no reasons, on the hour's default point, which uploads as
        // measurePoint 0 with dataSource 2 and seven zero flags.
        Intent intent = enterReading(2025, 4, 1, 7, "7.5", false);
        DoctorTip tip = Robolectric.buildActivity(DoctorTip.class, intent).setup().get();
        assertEquals("7.5 偏高", text(tip, R.id.text_last_val) + " " + text(tip, R.id.text_level));
        assertEquals(color(2), ((TextView) tip.findViewById(R.id.text_last_val)).getCurrentTextColor());
        String id = intent.getStringExtra("id");
        AppRule.waitUntil(() -> uploaded(id) != null);
        assertEquals("7.5 0 2", uploaded(id).get("val").getAsFloat() + " " + uploaded(id).get("measurePoint") + " " + uploaded(id).get("dataSource"));
        assertEquals("0,0,0,0,0,0,0", uploaded(id).get("remark").getAsString());

        // Advice pushed for the same uid but a different value leaves the waiting text. Only the
        // push whose value matches the reading replaces it.
        push(id, "6.0", "另一条的点评");
        assertEquals(tip.getString(R.string.doctor_tip_waiting), text(tip, R.id.text_tip));
        push(id, "7.5", "请控制饮食");
        assertEquals("请控制饮食", text(tip, R.id.text_tip));

        // Registered just before the back press, so the list holds only what going back posts: a
        // single type 2 event.
        Events events = new Events();
        tip.onBackPressed();
        assertEquals("[2]", events.types.toString());
        assertTrue(tip.isFinishing());
    }

    /**
     * A 3.2 saved at 09:00 with the first reason selected is opened again from the history list.
     * The list's second child is the reading, and the wait for a non-null tip makes the review
     * show the advice text.
     */
    @Test
    public void reviewFromHistoryShowsReadingAndSavesRemark() {
        AppRule.login("13800000614");
        Intent entered = enterReading(2025, 4, 1, 9, "3.2", true);
        Robolectric.buildActivity(DoctorTip.class, entered).setup().get().onBackPressed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRule.waitUntil(() -> MeasurementRepository.getInstance().getMeasurementById(entered.getStringExtra("id")).getTip() != null);
        click(main.findViewById(R.id.text_data));
        AppRule.waitUntil(() -> ((RecyclerView) main.findViewById(R.id.expandable_list)).getChildCount() == 2);
        click(((RecyclerView) main.findViewById(R.id.expandable_list)).getChildAt(1));
        Intent intent = shadowOf(main).getNextStartedActivity();

        GlucoseReview review = Robolectric.buildActivity(GlucoseReview.class, intent).setup().get();
        assertEquals("2025年04月01日 09:00 空腹 早餐后 午餐前 3.2 偏低 您本次早餐后血糖3.2mmol/L，低于控糖目标4.5-9.9，请及时补充含糖食物，15分钟后复测。", text(review, R.id.text_time) + " " + text(review, R.id.radio_0) + " "
                + text(review, R.id.radio_1) + " " + text(review, R.id.radio_2) + " " + text(review, R.id.text_value) + " "
                + text(review, R.id.text_level) + " " + text(review, R.id.text_tip));
        RecyclerView reasons = (RecyclerView) review.findViewById(R.id.recycler_reason);
        AppRule.waitUntil(() -> reasons.getChildCount() > 0);
        // The first reason stored at entry comes back already selected.
        assertTrue(reasons.getChildAt(0).findViewById(R.id.text_reason).isSelected());

        // Unselects the first reason, selects the third and adds typed text containing a comma.
        // Saving posts event type 6 and stores "0,0,1,0,0,0,0,聚餐,饮酒".
        click(reasons.getChildAt(0));
        click(reasons.getChildAt(2));
        click(reasons.getChildAt(reasons.getChildCount() - 1));
        shadowOf(review).receiveResult(shadowOf(review).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("reason", "聚餐,饮酒"));
        Events events = new Events();
        click(review.findViewById(R.id.button_save));
        assertEquals("[6]", events.types.toString());
        assertTrue(review.isFinishing());
        assertEquals("0,0,1,0,0,0,0,聚餐,饮酒", MeasurementRepository.getInstance().getMeasurementById(intent.getStringExtra("id")).getRemark());

        // opened again, the typed reason is back, commas and all
        GlucoseReview again = Robolectric.buildActivity(GlucoseReview.class, intent).setup().get();
        RecyclerView shown = (RecyclerView) again.findViewById(R.id.recycler_reason);
        AppRule.waitUntil(() -> shown.getChildCount() > 0);
        click(shown.getChildAt(shown.getChildCount() - 1));
        assertEquals("聚餐,饮酒", shadowOf(again).getNextStartedActivity().getStringExtra("reason"));
    }

    /** Enters a reading on the manual entry screen at the time's usual point and saves it; gives the DoctorTip intent. */
    public static Intent enterReading(int year, int month, int day, int hour, String value, boolean firstReason) {
        GlucoseEditor editor = Robolectric.buildActivity(GlucoseEditor.class).setup().get();
        pickTime(editor, year, month, day, hour, 0);
        ((EditText) editor.findViewById(R.id.edit_value)).setText(value);
        idle();
        if (firstReason) {
            click(((RecyclerView) editor.findViewById(R.id.recycler_reason)).getChildAt(0));
        }
        click(editor.findViewById(R.id.button_save));
        return shadowOf(editor).getNextStartedActivity();
    }

    /**
     * month is 1-based here and is lowered by one for DatePicker. The picker is whichever dialog
     * the time view opened last.
     */
    private static void pickTime(GlucoseEditor editor, int year, int month, int day, int hour, int minute) {
        click(editor.findViewById(R.id.text_time));
        DateTimePicker picker = (DateTimePicker) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(year, month - 1, day);
        ((TimePicker) picker.findViewById(R.id.time_picker)).setHour(hour);
        ((TimePicker) picker.findViewById(R.id.time_picker)).setMinute(minute);
        click(picker.getButton(DateTimePicker.BUTTON_POSITIVE));
    }

    /** A click, then the main looper runs on (ButterKnife ignores clicks until it has; lists lay out). */
    public static void click(android.view.View view) {
        view.performClick();
        idle();
    }

    public static void idle() {
        // Fifty simulated milliseconds on the main looper, enough for posted work and list layout
        // to run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /**
     * Clears the field, then appends each character at the end so any filter or watcher on the
     * field sees every keystroke, as when typing.
     */
    private static String type(GlucoseEditor editor, String keys) {
        EditText edit = (EditText) editor.findViewById(R.id.edit_value);
        edit.setText("");
        for (char key : keys.toCharArray()) {
            edit.getText().insert(edit.getText().length(), String.valueOf(key));
        }
        return edit.getText().toString();
    }

    /**
     * Sends the push broadcast with an extra that names the reading's uid, puts the value in as a
     * bare JSON number and adds the advice text. The looper is then idled so the receiver and
     * screen update before returning.
     */
    private static void push(String uid, String value, String advice) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"msgType\":1,\"msgData\":{\"uid\":\"" + uid + "\",\"measureVal\":" + value + ",\"advice\":\"" + advice + "\"}}"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Scans the server's stored measurements for the doctorTipUploads test's login and returns the
     * row whose uid matches, or null while none is stored yet, which lets it be used as a
     * waitUntil condition.
     */
    private static com.google.gson.JsonObject uploaded(String uid) {
        for (JsonElement row : AppRule.server().getStored("13800000613").getAsJsonArray("measurements")) {
            if (uid.equals(row.getAsJsonObject().get("uid").getAsString())) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** The level label and the index of its colour. */
    private static String level(Activity activity) {
        // Matches the label's colour against the four level colours, so a label reads as, for
        // example, "偏高 2", or ends in "?" when no colour matches.
        int color = ((TextView) activity.findViewById(R.id.text_level)).getCurrentTextColor();
        for (int i = 0; i < 4; i++) {
            if (color(i) == color) {
                return text(activity, R.id.text_level) + " " + i;
            }
        }
        return text(activity, R.id.text_level) + " ?";
    }

    /**
     * Maps a level index 0 to 3 to its glucose_level colour resource and resolves it.
     */
    private static int color(int level) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), new int[]{R.color.glucose_level_0,
                R.color.glucose_level_1, R.color.glucose_level_2, R.color.glucose_level_3}[level]);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Records the types of the events posted while it is registered. */
    public static class Events {
        public final List<Integer> types = new ArrayList<>();

        public Events() {
            // Registers with the default bus when created and is never unregistered here, so it
            // records events from then on.
            EventBus.getDefault().register(this);
        }

        /**
         * The EventBus library calls subscriber methods named onEvent, and this one keeps only
         * each event's type.
         */
        public void onEvent(Event event) {
            types.add(event.type);
        }
    }
}
