/*
 * Network form of a reading, converted from and to Measurement. No field carries @SerializedName,
 * so Gson uses the field names as JSON keys. Times travel as whole seconds since the epoch while
 * Measurement holds a Date: fromMeasurement divides the milliseconds by 1000 and toMeasurement
 * multiplies back.
 */
package com.norvefen.mobileglucose.data.model.remote;

import com.norvefen.mobileglucose.data.model.local.Measurement;

import java.util.Date;

/**
 * 网络传输模型
 */
public class RMeasurement {
    private String uid;
    private long measureTime;
    private float val;
    private String deviceID;
    private int dataSource;
    private int measurePoint;
    private int level;
    private String remark;
    private String deviceSN;

    public static RMeasurement fromMeasurement(Measurement measurement) {
        RMeasurement rMeasurement = new RMeasurement();
        rMeasurement.uid = measurement.getId();
        // Integer division drops milliseconds, so 1500 ms becomes 1 second and comes back as 1000
        // ms; a null measure time throws NullPointerException here.
        rMeasurement.measureTime = measurement.getMeasureTime().getTime() / 1000;
        rMeasurement.val = measurement.getValue();
        rMeasurement.deviceID = measurement.getDeviceId();
        rMeasurement.measurePoint = measurement.getMeasurePoint();
        rMeasurement.level = measurement.getLevel();
        rMeasurement.dataSource = measurement.getSource();
        rMeasurement.remark = measurement.getRemark();
        rMeasurement.deviceSN = measurement.getDeviceSN();
        return rMeasurement;
    }

    /**
     * Builds a fresh Measurement with this uid as its id; tip has no counterpart in this class and
     * stays null.
     */
    public Measurement toMeasurement(String memberId) {
        Measurement measurement = new Measurement();
        measurement.setId(uid);
        measurement.setMemberId(memberId);
        measurement.setMeasurePoint(measurePoint);
        // Multiplying the long seconds by 1000 restores milliseconds, so the restored time is
        // always a whole second.
        measurement.setMeasureTime(new Date(measureTime * 1000));
        measurement.setValue(val);
        measurement.setDeviceId(deviceID);
        measurement.setLevel(level);
        measurement.setRemark(remark);
        measurement.setDeviceSN(deviceSN);
        measurement.setSource(dataSource);
        return measurement;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setMeasureTime(long measureTime) {
        this.measureTime = measureTime;
    }

    public void setVal(float val) {
        this.val = val;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public void setMeasurePoint(int measurePoint) {
        this.measurePoint = measurePoint;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }
}
