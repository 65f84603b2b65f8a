package com.norvefen.mobileglucose.data.model.local;

import com.c.a.a.a.b_2;
import com.c.a.a.a.h;
import com.d.b.b.a_2;

import java.util.Date;

@h(a = "bg_measurement")
public class Measurement extends a_2 {
    /**
     * Level codes run from 0 to 3 in rising order. StatData keeps one count and one percentage per
     * level index.
     */
    public static final int GLUCOSE_LEVEL_LOW = 0;//低
    public static final int GLUCOSE_LEVEL_NORMAL = 1;//正常
    public static final int GLUCOSE_LEVEL_HIGH = 2;//高
    public static final int GLUCOSE_LEVEL_EXTREME = 3;//极高

    public static final String COLUMN_MEMBER = "memberId";
    public static final String COLUMN_MEASURE_POINT = "measurePoint";
    public static final String COLUMN_LEVEL = "level";

    @b_2(a = "memberid")
    private String memberId;
    @b_2(a = "devicesn")
    private String deviceSN;
    /**
     * measureTime can hold milliseconds, but RMeasurement carries whole seconds, so a round trip
     * drops the sub-second part.
     */
    @b_2(a = "measuretime")
    private Date measureTime;
    @b_2(a = "value")
    private float value;
    @b_2(a = "level")
    private int level;
    @b_2(a = "measurepoint")
    private int measurePoint;
    @b_2(a = "remark")
    private String remark;
    @b_2(a = "source")
    private int source;
    @b_2(a = "tip")
    private String tip;

    /**
     * There are eight measure points, 0 to 7. ReminderTime.DEFAULT_TIME has the same number of
     * entries.
     */
    public static final int POINT_BEFORE_BREAKFAST = 0;
    public static final int POINT_AFTER_BREAKFAST = 1;
    public static final int POINT_BEFORE_LUNCH = 2;
    public static final int POINT_AFTER_LUNCH = 3;
    public static final int POINT_BEFORE_DINNER = 4;
    public static final int POINT_AFTER_DINNER = 5;
    public static final int POINT_BEFORE_SLEEP = 6;
    public static final int POINT_MIDNIGHT = 7;

    //数据来源定义
    public static final int MANUAL = 2;
    /**
     * Source codes are sparse: only 2 and 5 are named, so source may hold codes that have no
     * constant here.
     */
    public static final int AUDIO = 5;

    public Measurement() {

    }

    /**
     * Passes the id to the superclass. RMeasurement.toMeasurement instead uses the empty
     * constructor and then setId.
     */
    public Measurement(String id) {
        super(id);
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMeasurePoint() {
        return measurePoint;
    }

    public void setMeasurePoint(int measurePoint) {
        this.measurePoint = measurePoint;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
