/*
 * Tests two helpers. getSlotAround gives three measure-point indices for a clock time: the nearest
 * of eight points and its neighbours on a ring where 7 wraps to 0. glucoseLevel rates a reading
 * from 0 to 3, first against the default ranges, then against a control target saved for the
 * member.
 */
package com.norvefen.mobileglucose.util;

import static org.junit.Assert.assertEquals;

import com.norvefen.mobileglucose.data.model.local.ControlTarget;
import com.norvefen.mobileglucose.data.source.ControlTargetRepository;
import com.norvefen.mobileglucose.testing.AppRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;

/** The measure-point slots around a time and the level of a reading against the control target. */
@RunWith(RobolectricTestRunner.class)
public class GlucoseUtilsTest {

    @Test
    public void slotsAroundTimeAreTheNearestPointAndItsRingNeighbours() {
        assertEquals("[7, 0, 1]", slots(6, 30));
        // 10:15 still centres on point 1 while 10:16 centres on point 2, so the switch lies
        // between those minutes; 4:44 and 4:46 split points 7 and 0 the same way.
        assertEquals("[0, 1, 2]", slots(10, 15));
        assertEquals("[1, 2, 3]", slots(10, 16));
        assertEquals("[5, 6, 7]", slots(23, 50));
        assertEquals("[6, 7, 0]", slots(1, 0));
        assertEquals("[6, 7, 0]", slots(4, 44));
        assertEquals("[7, 0, 1]", slots(4, 46));
        assertEquals("[2, 3, 4]", Arrays.toString(GlucoseUtils.neighborIndices(3)));
        // The ring wraps, so 7's neighbours are 6 and 0.
        assertEquals("[6, 7, 0]", Arrays.toString(GlucoseUtils.neighborIndices(7)));
    }

    @Test
    public void levelComparesValueWithTheTargetRangeOfItsPoint() {
        AppRule.login("13800000631");
        // Default ranges for point 0: below 4.5 is 0, 4.5 to 6.9 is 1, 7.0 to 16.6 is 2, and 16.7
        // and above is 3; point 5 only moves the upper bound to 10.0.
        assertEquals("0 1 1 2 2 3", levels(0, 4.4f, 4.5f, 6.9f, 7.0f, 16.6f, 16.7f));
        assertEquals("0 1 1 2 2 3", levels(5, 4.4f, 4.5f, 9.9f, 10.0f, 16.6f, 16.7f));

        ControlTarget target = new ControlTarget(Session.getInstance().getUserId());
        target.setLimosisMin(5.0f);
        target.setLimosisMax(6.0f);
        target.setNLimosisMin(6.0f);
        target.setNLimosisMax(8.0f);
        // The limosis range 5 to 6 applies to point 0, the non-limosis range 6 to 8 to point 1;
        // the save must finish before levels are read.
        ControlTargetRepository.getInstance().saveControlTarget(Session.getInstance().getToken(), target).toBlocking().single();
        // For point 0, 6.0 equals the maximum and still counts as 1, while 6.1 is 2.
        assertEquals("0 1 2 2", levels(0, 4.9f, 6.0f, 6.1f, 16.6f));
        // For point 1, 17.0 is above the default 16.7 limit, so it rates 3.
        assertEquals("0 1 2 3", levels(1, 5.9f, 8.0f, 8.1f, 17.0f));
    }

    private static String slots(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // A fixed date leaves only the hour and minute to vary.
        calendar.set(2025, Calendar.APRIL, 1, hour, minute);
        return Arrays.toString(GlucoseUtils.getSlotAround(calendar.getTime()));
    }

    private static String levels(int point, float... values) {
        StringBuilder sb = new StringBuilder();
        for (float value : values) {
            sb.append(sb.length() == 0 ? "" : " ").append(GlucoseUtils.glucoseLevel(value, point));
        }
        return sb.toString();
    }
}
