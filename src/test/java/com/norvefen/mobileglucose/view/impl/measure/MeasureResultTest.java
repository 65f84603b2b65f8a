/*
 * Tests MeasureResult, opened with the value and serial extras the audio measure screen passes to
 * it. Because the measure points offered depend on the time of day, the default time zone is
 * shifted before each test so the local clock reads about 09:00, and restored afterwards. One test
 * checks the saved reading, its upload, a change of point, pushed advice and reasons, and
 * registers the test instance on EventBus to collect event types. The other test checks the level
 * label, tip and gauge for a low and an extreme value.
 */
package com.norvefen.mobileglucose.view.impl.measure;

import static com.norvefen.mobileglucose.testing.AppRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.data.model.local.Account;
import com.norvefen.mobileglucose.data.model.local.Measurement;
import com.norvefen.mobileglucose.data.source.MeasurementRepository;
import com.norvefen.mobileglucose.event.Event;
import com.norvefen.mobileglucose.testing.AppRule;
import com.norvefen.mobileglucose.view.widget.DashboardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class MeasureResultTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> events = new ArrayList<>();
    private TimeZone zone;

    /** The measure points offered come from the time of day: the tests run at about 09:00. */
    @Before
    public void atNine() {
        zone = TimeZone.getDefault();
        // 540 is 09:00 in minutes; the second term is the current UTC minute of the day, and
        // adding 1440 keeps the result between 0 and 1439. For example, at 14:30 UTC: (540 − 870 +
        // 1440) % 1440 = 1110, giving GMT+18:30.
        long minutes = (540 - System.currentTimeMillis() / 60000 % 1440 + 1440) % 1440;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", minutes / 60, minutes % 60)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    public void onEvent(Event event) {
        events.add(event.type);
    }

    private MeasureResult open(float value) {
        // as the measure screen opens it
        Intent intent = new Intent(app, MeasureResult.class).putExtra("val", value).putExtra("sn", "012034056");
        // setup() runs the screen's start-up, which saves the reading and starts its upload, as
        // the checks below show.
        return Robolectric.buildActivity(MeasureResult.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void resultSavedUploadedRemarkedAndAdvised() {
        Account account = AppRule.login("13800005101");
        EventBus.getDefault().register(this);
        MeasureResult result = open(8.0f);
        assertEquals("8.0", text(result, R.id.text_val));
        assertEquals("空腹 早餐后 午餐前", text(result, R.id.radio_0) + " " + text(result, R.id.radio_1) + " " + text(result, R.id.radio_2));
        assertEquals("正常", text(result, R.id.text_level));
        assertEquals("非空腹参考值：4.4–10.0 mmol/L", text(result, R.id.text_reference));

        Measurement saved = MeasurementRepository.getInstance().getLatestMeasurement(account.getId());
        assertEquals(8.0f, saved.getValue(), 0);
        assertEquals("012034056", saved.getDeviceSN());
        waitUntil(() -> AppRule.server().getStored("13800005101").getAsJsonArray("measurements").size() == 1);
        JsonObject uploaded = AppRule.server().getStored("13800005101").getAsJsonArray("measurements").get(0).getAsJsonObject();
        assertEquals(saved.getId(), uploaded.get("uid").getAsString());
        assertEquals("8.0 1 1 5", uploaded.get("val").getAsFloat() + " " + uploaded.get("measurePoint").getAsInt()
                + " " + uploaded.get("level").getAsInt() + " " + uploaded.get("dataSource").getAsInt());
        assertEquals("012034056", uploaded.get("deviceSN").getAsString());

        // before breakfast the same value is high
        result.findViewById(R.id.radio_0).performClick();
        assertEquals("偏高", text(result, R.id.text_level));
        assertEquals(ContextCompat.getColor(app, R.color.glucose_level_2), ((TextView) result.findViewById(R.id.text_level)).getCurrentTextColor());
        assertEquals("空腹参考值：4.4–7.0 mmol/L", text(result, R.id.text_reference));

        // the doctor's advice for this value, pushed later
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"msgType\":1,\"msgData\":{\"uid\":\"" + saved.getId()
                        + "\",\"measureVal\":8.0,\"advice\":\"早餐少吃甜食\"}}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("本次血糖偏高，早餐少吃甜食", text(result, R.id.text_tip));

        // a reason from the grid and one typed in
        RecyclerView reasons = result.findViewById(R.id.recycler_reason);
        // The looper runs before each click so the reason list is laid out and the earlier click
        // has taken effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        reasons.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        reasons.getChildAt(reasons.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(result).getNextStartedActivityForResult();
        // ReasonInput is started for a result with request code 100. It is then run for real, and
        // its result code and intent are fed back.
        assertEquals(100, started.requestCode);
        Intent input = started.intent;
        ReasonInput reasonInput = Robolectric.buildActivity(ReasonInput.class, input).setup().get();
        ((EditText) reasonInput.findViewById(R.id.edit_reason)).setText("聚餐");
        reasonInput.findViewById(R.id.button_save).performClick();
        shadowOf(result).receiveResult(input, shadowOf(reasonInput).getResultCode(), shadowOf(reasonInput).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        result.findViewById(R.id.button_save).performClick();
        assertTrue(result.isFinishing());
        // Saving finishes the screen, posts type 2 and stores the grid flag followed by the typed
        // reason.
        assertTrue(events.contains(2));
        Measurement remarked = MeasurementRepository.getInstance().getMeasurementById(saved.getId());
        assertEquals("1,0,0,0,0,0,0,聚餐", remarked.getRemark());
        assertEquals(0, remarked.getMeasurePoint());
        assertEquals(Measurement.GLUCOSE_LEVEL_HIGH, remarked.getLevel());
    }

    @Test
    public void levelLabelTipAndGaugeFollowTheValue() {
        AppRule.login("13800005102");
        MeasureResult low = open(3.0f);
        assertEquals("偏低", text(low, R.id.text_level));
        assertEquals("本次血糖偏低", text(low, R.id.text_tip));

        MeasureResult extreme = open(20.0f);
        extreme.findViewById(R.id.radio_0).performClick();
        assertEquals("极高", text(extreme, R.id.text_level));
        assertEquals("本次血糖" + text(extreme, R.id.text_level), text(extreme, R.id.text_tip));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(14, ((DashboardView) low.findViewById(R.id.dashboard)).getProgress());
        assertEquals(95, ((DashboardView) extreme.findViewById(R.id.dashboard)).getProgress());
    }
}
