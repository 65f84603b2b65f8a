/*
 * Keeps a member's reminder settings in two local tables, behind a lazily created shared instance.
 * One table holds weekly on/off switches per measure point, the other a time per measure point.
 * getReminderGrid flattens the switches into a 7 by 8 array, and updateReminder inserts or updates
 * one cell keyed by member, day and point. getReminderTimes falls back to unsaved defaults when
 * nothing is stored; those defaults reach the table only when passed to saveReminderTimes.
 */
package com.norvefen.mobileglucose.data.source;

import com.norvefen.mobileglucose.data.model.local.MeasureReminder;
import com.norvefen.mobileglucose.data.model.local.ReminderTime;
import com.norvefen.mobileglucose.data.source.local.MeasureReminderDao;
import com.norvefen.mobileglucose.data.source.local.MgDatabase;
import com.norvefen.mobileglucose.data.source.local.ReminderTimeDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReminderRepository {

    private static ReminderRepository instance;

    private MeasureReminderDao measureReminderDao;
    private ReminderTimeDao reminderTimeDao;

    private ReminderRepository() {
        measureReminderDao = new MeasureReminderDao(MgDatabase.getInstance().getDatabase());
        reminderTimeDao = new ReminderTimeDao(MgDatabase.getInstance().getDatabase());
    }

    public static ReminderRepository getInstance() {
        return instance == null ? instance = new ReminderRepository() : instance;
    }

    // Rows are days of the week, columns are measure points; 1 marks an enabled reminder
    public int[][] getReminderGrid(String memberId) {
        // Cells start at 0, so missing or disabled rows read as off. getDayOfWeek must be 0 to 6
        // and getMeasurePoint 0 to 7, or the write throws ArrayIndexOutOfBoundsException.
        int[][] grid = new int[7][8];
        List<MeasureReminder> reminders = measureReminderDao.findByMemberId(memberId);
        for (MeasureReminder item : reminders) {
            // Only an enable value of exactly 1 marks a cell.
            if (item.getEnable() == 1) {
                grid[item.getDayOfWeek()][item.getMeasurePoint()] = 1;
            }
        }
        return grid;
    }

    public void updateReminder(String memberId, int day, int point, int enable) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberid", memberId);
        params.put("measurepoint", point);
        params.put("dayofweek", day);
        MeasureReminder measureReminder = measureReminderDao.findFirst(params);
        // When no row matches member, point and day, a new one is built with those keys, so
        // repeated calls update one row instead of adding more.
        if (measureReminder == null) {
            measureReminder = new MeasureReminder();
            measureReminder.setMemberId(memberId);
            measureReminder.setDayOfWeek(day);
            measureReminder.setMeasurePoint(point);
        }
        measureReminder.setEnable(enable);
        measureReminderDao.save(measureReminder);
    }

    public List<ReminderTime> getReminderTimes(String memberId) {
        List<ReminderTime> times = reminderTimeDao.findByMemberId(memberId);
        // Default entries are appended to the list the DAO returned. There is one per DEFAULT_TIME
        // index, with the measure point equal to that index.
        if (times.size() == 0) {
            int[] defaultTime = ReminderTime.DEFAULT_TIME;
            for (int i = 0; i < defaultTime.length; i++) {
                ReminderTime reminderTime = new ReminderTime();
                reminderTime.setMemberId(memberId);
                reminderTime.setMeasurePoint(i);
                reminderTime.setTime(defaultTime[i]);
                times.add(reminderTime);
            }
        }
        return times;
    }

    public boolean saveReminderTimes(List<ReminderTime> times) {
        return reminderTimeDao.saveAll(times);
    }
}
