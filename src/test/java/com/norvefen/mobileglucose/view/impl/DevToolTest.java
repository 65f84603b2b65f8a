/*
 * Tests the developer tool activity on its own. It checks the build stamp shown, then the "result"
 * button, which opens MeasureResult with a random one-decimal value that the screen shows as is.
 * It then checks the alarm button, which opens AlarmActivity for the current minute, and the crash
 * button, which throws.
 */
package com.norvefen.mobileglucose.view.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.testing.AppRule;
import com.norvefen.mobileglucose.util.TimeUtils;
import com.norvefen.mobileglucose.view.impl.me.reminder.AlarmActivity;
import com.norvefen.mobileglucose.view.impl.measure.MeasureResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The developer tool, started on its own: build stamp, fake result, alarm and crash buttons. */
@RunWith(RobolectricTestRunner.class)
public class DevToolTest {

    @Test
    public void showsBuildOpensResultAndAlarmAndCrashes() {
        AppRule.login("13800000821");
        DevTool dev = Robolectric.buildActivity(DevTool.class).setup().get();
        String build = ((TextView) dev.findViewById(R.id.text_build)).getText().toString();
        // The stamp is "build" followed by ten digits; the first eight are fixed by the pattern up
        // to one choice in the last.
        assertTrue(build, build.matches("build 2017120[45]\\d{4}"));

        dev.findViewById(R.id.button_result).performClick();
        Intent result = shadowOf(dev).getNextStartedActivity();
        assertEquals(MeasureResult.class.getName(), result.getComponent().getClassName());
        float value = result.getFloatExtra("val", 0);
        // The random value lies from 2 to 14 with exactly one decimal, so its string form is also
        // what the screen must show.
        assertTrue(value + "", value >= 2 && value <= 14 && String.valueOf(value).matches("\\d+\\.\\d"));
        MeasureResult shown = Robolectric.buildActivity(MeasureResult.class, result).setup().get();
        assertEquals(String.valueOf(value), ((TextView) shown.findViewById(R.id.text_val)).getText().toString());

        int now = TimeUtils.toHourMinute(new Date());
        dev.findViewById(R.id.button_alarm).performClick();
        Intent alarm = shadowOf(dev).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), alarm.getComponent().getClassName());
        // A difference of at most one minute allows the minute to turn between reading the clock
        // and clicking.
        assertTrue(TimeUtils.timeDifference(now, alarm.getIntExtra("content", -1)) <= 1);

        try {
            dev.findViewById(R.id.button_crash).performClick();
            throw new AssertionError("no crash");
        } catch (IllegalStateException e) {
            // The click throws an IllegalStateException, and the "Test Crash!" message sits two
            // causes below it.
            assertEquals("Test Crash!", e.getCause().getCause().getMessage());
        }
    }
}
