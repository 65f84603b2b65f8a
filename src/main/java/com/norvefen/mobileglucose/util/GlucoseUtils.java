package com.norvefen.mobileglucose.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.common.lib.util.GlucoseLevelUtils;
import com.norvefen.mobileglucose.data.model.local.ControlTarget;
import com.norvefen.mobileglucose.data.model.local.Measurement;
import com.norvefen.mobileglucose.data.model.local.ReminderTime;
import com.norvefen.mobileglucose.data.source.ControlTargetRepository;

import java.util.Date;

/**
 * Glucose rules: the level of a reading and the measure points around a time.
 * <p>
 * There are eight measure points, 0 (before breakfast) to 7 (midnight), in the order of a day and
 * on a ring: 7 is followed by 0. Each has its usual time in ReminderTime.DEFAULT_TIME.
 */
public class GlucoseUtils {

    /**
     * mmol/L from which a reading above the target counts as extremely high.
     */
    public static final float EXTREME_VALUE = 16.7f;

    private static final int POINT_COUNT = 8;

    /**
     * The level of a reading (mmol/L) taken at a measure point, against the logged-in account's
     * control target (its stored one, or the default target): before breakfast (point 0) is a
     * fasting reading and uses the limosis range, every other point the non-limosis range.
     * Below the range's minimum is GLUCOSE_LEVEL_LOW, up to its maximum GLUCOSE_LEVEL_NORMAL,
     * above it GLUCOSE_LEVEL_HIGH, and above it and at least EXTREME_VALUE GLUCOSE_LEVEL_EXTREME.
     * With the default target a fasting 7.5 is high and an after-meal 7.5 normal.
     */
    public static int glucoseLevel(float value, int measurePoint) {
        ControlTarget target = ControlTargetRepository.getInstance().getLocalTarget(Session.getInstance().getUserId());
        boolean limosis = measurePoint == Measurement.POINT_BEFORE_BREAKFAST;
        float min = limosis ? target.getLimosisMin() : target.getNLimosisMin();
        float max = limosis ? target.getLimosisMax() : target.getNLimosisMax();
        if (value < min) {
            return Measurement.GLUCOSE_LEVEL_LOW;
        } else if (value <= max) {
            return Measurement.GLUCOSE_LEVEL_NORMAL;
        } else if (value < EXTREME_VALUE) {
            return Measurement.GLUCOSE_LEVEL_HIGH;
        }
        return Measurement.GLUCOSE_LEVEL_EXTREME;
    }

    /**
     * The colour of a level (colour resource "glucose_level_" + level).
     */
    public static int getLevelColor(Context context, int level) {
        return ContextCompat.getColor(context, GlucoseLevelUtils.getColorResId("glucose_level_" + level));
    }

    /**
     * The three measure points around a time: the one whose usual time is nearest to date's time
     * of day (the earlier point on a tie) in the middle, with the points before and after it.
     * At 08:00 this is {0, 1, 2}.
     */
    public static int[] getSlotAround(Date date) {
        int time = TimeUtils.toHourMinute(date);
        int nearest = 0;
        for (int i = 1; i < POINT_COUNT; i++) {
            if (TimeUtils.timeDifference(time, ReminderTime.DEFAULT_TIME[i])
                    < TimeUtils.timeDifference(time, ReminderTime.DEFAULT_TIME[nearest])) {
                nearest = i;
            }
        }
        return neighborIndices(nearest);
    }

    /**
     * A measure point with the points before and after it on the ring: 3 gives {2, 3, 4} and 0
     * gives {7, 0, 1}.
     */
    public static int[] neighborIndices(int measurePoint) {
        return new int[]{(measurePoint + POINT_COUNT - 1) % POINT_COUNT, measurePoint,
                (measurePoint + 1) % POINT_COUNT};
    }
}
