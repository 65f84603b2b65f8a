/*
 * Re-applies the signed-in account's stored reminder grid to the system alarms each time the
 * service handles an intent. It reads the popup preference, the list of reminder time points and
 * the two-dimensional grid from the repository. Each grid cell maps to one alarm request code.
 * Cells set to 1 get a weekly alarm while popups are on, and every other cell has its alarm
 * cancelled.
 */
package com.norvefen.mobileglucose.service;

import android.app.IntentService;
import android.content.Intent;

import com.norvefen.mobileglucose.data.model.local.ReminderTime;
import com.norvefen.mobileglucose.data.source.ReminderRepository;
import com.norvefen.mobileglucose.util.AlarmHelper;
import com.norvefen.mobileglucose.util.Prefs;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.util.TimeUtils;

import java.util.List;

/**
 * 设置闹钟的Service
 *
 */
public class AlarmSettingService extends IntentService {

    private ReminderRepository reminderRepository = ReminderRepository.getInstance();

    public AlarmSettingService() {
        super("AlarmSettingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String objectId = Session.getInstance().getAccount().getId();
        boolean popup = Prefs.isNotifyPopup(objectId);
        // 获取闹钟设置的时间点
        List<ReminderTime> times = reminderRepository.getReminderTimes(objectId);
        // 获取用户设置的闹钟
        int[][] grid = reminderRepository.getReminderGrid(objectId);

        // Request codes are row * 10 + column, so row 2, column 3 gives 23; codes stay distinct
        // only while a row has at most ten columns.
        int timeSize = 10;
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[i].length; j++) {
                if (grid[i][j] == 1) {
                    // The column index selects the time point, so the time list needs at least as
                    // many entries as the widest grid row.
                    int timeMin = times.get(j).getTime();
                    int hour = TimeUtils.getHour(timeMin);
                    int min = TimeUtils.getMinute(timeMin);
                    if (popup) {
                        // The cell's row index plus one is passed with the hour and minute, and
                        // the formatted time rides along as text.
                        AlarmHelper.setAlarm(this, AlarmHelper.FLAG_WEEKLY,
                                hour, min, i * timeSize + j, i + 1, TimeUtils.formatTime(timeMin));
                    } else {
                        // With popups off, even selected cells are cancelled, so turning the
                        // preference off clears every alarm in the grid.
                        AlarmHelper.cancelAlarm(this, i * timeSize + j);
                    }
                } else {
                    // 提醒没打开时取消闹钟
                    AlarmHelper.cancelAlarm(this, i * timeSize + j);
                }
            }
        }
    }
}
