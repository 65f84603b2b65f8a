/*
 * Tests measurement storage through MeasurementRepository and a MeasurementDao built on the shared
 * MgDatabase. Helpers create manual measurements at local 2025 times and turn the results into
 * strings of values, so a whole ordering is compared in one assert. Rows are hidden by setting
 * deleteFlag to 0 with raw SQL. SQLite triggers abort one insert partway through a batch to check
 * that nothing of the batch stays.
 */
package com.norvefen.mobileglucose.data.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.common.lib.SessionManager;
import com.norvefen.mobileglucose.data.model.local.Measurement;
import com.norvefen.mobileglucose.data.model.local.MeasurementLevelList;
import com.norvefen.mobileglucose.data.model.local.MonthMeasurement;
import com.norvefen.mobileglucose.data.model.local.StatData;
import com.norvefen.mobileglucose.data.model.remote.RMeasurement;
import com.norvefen.mobileglucose.data.model.remote.RReminderTime;
import com.norvefen.mobileglucose.data.source.local.MeasurementDao;
import com.norvefen.mobileglucose.data.source.local.MgDatabase;
import com.norvefen.mobileglucose.data.source.local.ReminderTimeDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules under the data tab: MeasurementDao's queries, saveRemote's transaction, the per-level
 * lists and the statistics. The member id holds a quote, which the DAO's own SQL must escape.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasurementStorageTest {

    private static final String MEMBER = "o'neil";

    private final MeasurementRepository repository = MeasurementRepository.getInstance();
    /**
     * Built on the same MgDatabase instance the repository uses, so rows saved through either one
     * are seen by both.
     */
    private final MeasurementDao dao = new MeasurementDao(MgDatabase.getInstance().getDatabase());

    @Test
    public void queriesKeepDayBoundsLiveRowsMonthsAndPointSeven() {
        save(MEMBER, time(6, 30, 23, 59, 59, 999), 6, 6.1f, 1);
        Measurement dayStart = save(MEMBER, time(7, 1, 0, 0, 0, 0), 0, 6.2f, 1);
        save(MEMBER, time(7, 1, 23, 59, 59, 999), 6, 6.3f, 1);
        save(MEMBER, time(7, 2, 0, 0, 0, 0), 0, 6.4f, 1);
        Measurement deleted = save(MEMBER, time(6, 28, 12, 0, 0, 0), 3, 6.5f, 1);
        // From here the row counts as deleted: getMeasurementById returns null for it and it is
        // missing from the month lists.
        db().execSQL("UPDATE bg_measurement SET deleteFlag = 0 WHERE id = ?", new Object[]{deleted.getId()});
        save("m2", time(5, 15, 12, 0, 0, 0), 3, 6.6f, 1);
        save(MEMBER, time(6, 29, 3, 0, 0, 0), 7, 6.7f, 1);

        // Start and end are the same 15:00 instant, yet both rows of 1 July are returned,
        // including 00:00:00.000 and 23:59:59.999. The 30 June and 2 July rows are not, so the
        // range covers whole days.
        Map<String, Object> day = condition();
        day.put("start", time(7, 1, 15, 0, 0, 0));
        day.put("end", time(7, 1, 15, 0, 0, 0));
        assertEquals("[6.3, 6.2]", values(dao.findByCondition(day)));
        day.put("desc", false);
        assertEquals("[6.2, 6.3]", values(dao.findByCondition(day)));
        assertNull(repository.getMeasurementById(deleted.getId()));
        assertEquals(dayStart.getId(), repository.getMeasurementById(dayStart.getId()).getId());
        // The latest row is the one at 2 July 00:00, whose value is 6.4.
        assertEquals(6.4f, repository.getLatestMeasurement(MEMBER).getValue(), 0);

        StringBuilder months = new StringBuilder();
        for (MonthMeasurement month : repository.getMonthMeasurements(condition()).toBlocking().single()) {
            months.append(month.getMonth()).append(values(month.getMeasurements()));
        }
        // July lists its rows newest first. June holds only 6.1 (30 June) and 6.7 (29 June): the
        // deleted 6.5 and the other member's May row are missing.
        assertEquals("07[6.4, 6.3, 6.2]06[6.1, 6.7]", months.toString());

        // Distinct days, newest first. 29 June is missing here because its only row has point 7,
        // and 28 June is missing because its only row is deleted.
        List<Date> days = Arrays.asList(time(7, 2, 0, 0, 0, 0), time(7, 1, 0, 0, 0, 0), time(6, 30, 0, 0, 0, 0));
        assertEquals(days, dao.findMeasureDates(condition()));
        Map<String, Object> random = condition();
        random.put("random", true);
        List<Date> withPointSeven = new ArrayList<>(days);
        withPointSeven.add(time(6, 29, 0, 0, 0, 0));
        assertEquals(withPointSeven, dao.findMeasureDates(random));
        // All six of this member's rows count, including the deleted one, and the other member's
        // row does not.
        assertEquals(6, dao.findUpdated(MEMBER, new Date(0), SessionManager.getInstance().getDeviceId()).size());
    }

    @Test
    public void saveRemoteStoresAllOrNone() {
        // Makes the second row of the batch fail, so the first row's insert has to be rolled back.
        db().execSQL("CREATE TRIGGER no_negative BEFORE INSERT ON bg_measurement WHEN NEW.value < 0 BEGIN SELECT RAISE(ABORT, 'rejected'); END");
        assertFalse(dao.saveRemote(MEMBER, Arrays.asList(remote("r1", 5.5f), remote("r2", -1f))));
        assertNull(dao.findById("r1"));
        assertTrue(dao.saveRemote(MEMBER, Arrays.asList(remote("r1", 5.5f), remote("r3", 7.5f))));
        Measurement stored = dao.findById("r1");
        assertEquals(MEMBER, stored.getMemberId());
        // The remote time 1751328000 is in seconds and is stored as 1751328000000 milliseconds.
        assertEquals(1751328000000L, stored.getMeasureTime().getTime());
        assertEquals(7.5f, dao.findById("r3").getValue(), 0);
        save(MEMBER, time(7, 1, 9, 0, 0, 0), 1, 6.0f, 1);
        // The two remote rows plus the local one: remote rows are stored under the given member.
        assertEquals(3, dao.findByCondition(condition()).size());

        ReminderTimeDao times = new ReminderTimeDao(MgDatabase.getInstance().getDatabase());
        // The same all-or-none rule for reminder times: 2400 is above 2359, so the trigger rejects
        // it and the whole batch is refused.
        db().execSQL("CREATE TRIGGER no_late BEFORE INSERT ON reminder_time WHEN NEW.time > 2359 BEGIN SELECT RAISE(ABORT, 'rejected'); END");
        assertFalse(times.saveRemote(MEMBER, Arrays.asList(remoteTime(0, 630), remoteTime(1, 2400))));
        assertTrue(times.findByMemberId(MEMBER).isEmpty());
        assertTrue(times.saveRemote(MEMBER, Arrays.asList(remoteTime(0, 630), remoteTime(1, 900))));
        assertEquals(2, times.findByMemberId(MEMBER).size());
    }

    @Test
    public void levelListsHoldEachLevelInRangeOldestFirst() {
        save(MEMBER, time(7, 2, 9, 0, 0, 0), 1, 8.0f, 1);
        save(MEMBER, time(7, 1, 12, 0, 0, 0), 2, 3.0f, 0);
        save(MEMBER, time(7, 1, 7, 0, 0, 0), 0, 5.0f, 1);
        save(MEMBER, time(7, 3, 23, 0, 0, 0), 6, 20.0f, 3);
        save(MEMBER, time(7, 4, 9, 0, 0, 0), 1, 12.0f, 2);
        save("m2", time(7, 2, 9, 0, 0, 0), 1, 12.5f, 2);
        List<String> lists = new ArrayList<>();
        for (MeasurementLevelList list : repository.getLevelLists(MEMBER, time(7, 1, 12, 0, 0, 0), time(7, 3, 0, 0, 0, 0)).toBlocking().single()) {
            lists.add(values(list.getList()));
        }
        // The lists are by level, 0 to 3, for the range 1 July 12:00 to 3 July 00:00. The 1 July
        // 07:00 row and the 3 July 23:00 row fall inside because whole days count. The level-2
        // list is empty because 12.0 is on 4 July and 12.5 belongs to the other member.
        assertEquals("[[3.0], [5.0, 8.0], [], [20.0]]", lists.toString());
    }

    @Test
    public void statisticsCountPercentagesExtremesAndMealAverages() {
        save(MEMBER, time(7, 3, 7, 0, 0, 0), 0, 3.2f, 0);
        save(MEMBER, time(7, 3, 9, 0, 0, 0), 1, 7.0f, 1);
        save(MEMBER, time(7, 3, 12, 0, 0, 0), 2, 12.0f, 2);
        save(MEMBER, time(7, 2, 22, 0, 0, 0), 6, 10.0f, 2);
        save(MEMBER, time(7, 2, 3, 0, 0, 0), 7, 11.0f, 2);
        save(MEMBER, time(7, 1, 20, 0, 0, 0), 5, 13.0f, 2);
        save(MEMBER, time(7, 4, 0, 0, 0, 0), 0, 30.0f, 3);
        save("m2", time(7, 3, 7, 0, 0, 0), 0, 1.0f, 0);
        Measurement deleted = save(MEMBER, time(7, 3, 8, 0, 0, 0), 0, 2.0f, 0);
        db().execSQL("UPDATE bg_measurement SET deleteFlag = 0 WHERE id = ?", new Object[]{deleted.getId()});

        // one day: 1/1/1 of 3 round to 99.9, the most rounded part takes the missing 0.1
        assertEquals("3 [1, 1, 1, 0] [33.4, 33.3, 33.3, 0.0] max 12.0/2 min 3.2/0 avg [3.2, 12.0, 7.0, 0.0]",
                describe(repository.getStatData(MEMBER, time(7, 3, 12, 0, 0, 0), time(7, 3, 12, 0, 0, 0))));
        // three days: 1/1/4 of 6 round to 100.1; point 7 counts but is left out of the averages
        assertEquals("6 [1, 1, 4, 0] [16.6, 16.7, 66.7, 0.0] max 13.0/2 min 3.2/0 avg [3.2, 12.0, 10.0, 10.0]",
                describe(repository.getStatData(MEMBER, time(7, 1, 12, 0, 0, 0), time(7, 3, 12, 0, 0, 0))));
        // A June range with no rows gives all zeros, and describe then expects the percentages to
        // sum to 0.
        assertEquals("0 [0, 0, 0, 0] [0.0, 0.0, 0.0, 0.0] max 0.0/0 min 0.0/0 avg [0.0, 0.0, 0.0, 0.0]",
                describe(repository.getStatData(MEMBER, time(6, 1, 0, 0, 0, 0), time(6, 30, 0, 0, 0, 0))));
    }

    private static String describe(StatData data) {
        float[] pct = {data.getLevel0Pct(), data.getLevel1Pct(), data.getLevel2Pct(), data.getLevel3Pct()};
        // When any rows are counted, the four percentages must add up to 100 within 0.001, and to
        // 0 otherwise.
        assertEquals(data.getTotalCount() > 0 ? 100f : 0f, pct[0] + pct[1] + pct[2] + pct[3], 0.001f);
        List<Float> rounded = new ArrayList<>();
        for (float p : pct) {
            // Rounds to one decimal only for the string, e.g. 16.6667 becomes 16.7. The unrounded
            // sum was checked above.
            rounded.add(Math.round(p * 10) / 10f);
        }
        return data.getTotalCount() + " " + Arrays.asList(data.getLevel0Count(), data.getLevel1Count(), data.getLevel2Count(), data.getLevel3Count())
                + " " + rounded + " max " + data.getMax() + "/" + data.getMaxLevel() + " min " + data.getMin() + "/" + data.getMinLevel()
                + " avg " + Arrays.asList(data.getLimosisAvg(), data.getBeforeMealAvg(), data.getAfterMealAvg(), data.getSleepAvg());
    }

    private Measurement save(String member, Date time, int point, float value, int level) {
        Measurement m = new Measurement();
        m.setMemberId(member);
        m.setMeasureTime(time);
        m.setMeasurePoint(point);
        m.setValue(value);
        m.setLevel(level);
        m.setSource(Measurement.MANUAL);
        repository.save(m);
        return m;
    }

    private static RMeasurement remote(String uid, float value) {
        RMeasurement r = new RMeasurement();
        r.setUid(uid);
        r.setVal(value);
        r.setMeasureTime(1751328000L);
        r.setLevel(1);
        return r;
    }

    private static RReminderTime remoteTime(int point, int time) {
        RReminderTime r = new RReminderTime();
        r.setMeasurePoint(point);
        r.setTime(time);
        return r;
    }

    /**
     * Only memberId is set; tests add start, end, desc or random to a fresh copy.
     */
    private static Map<String, Object> condition() {
        Map<String, Object> condition = new HashMap<>();
        condition.put("memberId", MEMBER);
        return condition;
    }

    private static String values(List<Measurement> list) {
        List<Float> values = new ArrayList<>();
        for (Measurement m : list) {
            values.add(m.getValue());
        }
        return values.toString();
    }

    private static SQLiteDatabase db() {
        return MgDatabase.getInstance().getDatabase().getDatabase();
    }

    /** A local time in 2025. */
    private static Date time(int month, int day, int hour, int minute, int second, int millis) {
        // Uses the default time zone, so day boundaries are local. The month is shifted to
        // 0-based, and the milliseconds are set explicitly so they don't carry over from the
        // current time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(2025, month - 1, day, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, millis);
        return calendar.getTime();
    }
}
