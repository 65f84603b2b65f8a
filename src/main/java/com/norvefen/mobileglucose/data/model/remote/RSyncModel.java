/*
 * Sync payload that bundles readings, reminder switches, reminder times, a device id and a sync
 * time under Gson keys. The sync time is kept as whole seconds: setSyncTime divides the Date's
 * milliseconds by 1000 and getSyncTime multiplies back, so milliseconds are dropped. Each list is
 * stored and returned as the same reference that was passed in.
 */
package com.norvefen.mobileglucose.data.model.remote;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class RSyncModel {
    @SerializedName("glucoseDataList")
    private List<RMeasurement> measurementList;
    @SerializedName("syncTime")
    private long syncTime;
    @SerializedName("reminderModelList")
    private List<RMeasureReminder> reminderList;
    @SerializedName("reminderTimeList")
    private List<RReminderTime> timeList;
    @SerializedName("deviceID")
    private String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * A null Date throws NullPointerException; 1999 ms is stored as 1 and read back as 1000 ms.
     */
    public void setSyncTime(Date syncTime) {
        this.syncTime = syncTime.getTime() / 1000;
    }

    public void setMeasurementList(List<RMeasurement> measurementList) {
        this.measurementList = measurementList;
    }

    public void setReminderList(List<RMeasureReminder> reminderList) {
        this.reminderList = reminderList;
    }

    public void setTimeList(List<RReminderTime> timeList) {
        this.timeList = timeList;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Date getSyncTime() {
        return new Date(syncTime * 1000);
    }

    public List<RMeasurement> getMeasurementList() {
        return measurementList;
    }

    public List<RMeasureReminder> getReminderList() {
        return reminderList;
    }

    public List<RReminderTime> getTimeList() {
        return timeList;
    }
}
