/*
 * One stored reading in table bg_measurement: owner member, device serial, time, float value,
 * level, measure point, remark, source code and tip. The constants name the int codes for level,
 * measure point and data source. RMeasurement converts instances to and from the network form, and
 * MonthMeasurement groups lists of them.
 */
package com.norvefen.mobileglucose.data.model.local;

import com.orm.core.db.annotation.Column;
import com.orm.core.db.annotation.Table;
import com.orm.core.db.model.BaseEntity;

import java.util.Date;

@Table(name = "bg_measurement")
public class Measurement extends BaseEntity {
    /**
     * Level codes run 0 to 3 in rising order; StatData keeps one count and one percentage for each
     * index 0 to 3.
     */
    public static final int GLUCOSE_LEVEL_LOW = 0;//低
    public static final int GLUCOSE_LEVEL_NORMAL = 1;//正常
    public static final int GLUCOSE_LEVEL_HIGH = 2;//高
    public static final int GLUCOSE_LEVEL_EXTREME = 3;//极高

    public static final String COLUMN_MEMBER = "memberId";
    public static final String COLUMN_MEASURE_POINT = "measurePoint";
    public static final String COLUMN_LEVEL = "level";

    @Column(name = "memberid")
    private String memberId;
    @Column(name = "devicesn")
    private String deviceSN;
    /**
     * Held as a Date here; RMeasurement sends it as whole seconds, so a round trip drops the
     * milliseconds.
     */
    @Column(name = "measuretime")
    private Date measureTime;
    @Column(name = "value")
    private float value;
    @Column(name = "level")
    private int level;
    @Column(name = "measurepoint")
    private int measurePoint;
    @Column(name = "remark")
    private String remark;
    @Column(name = "source")
    private int source;
    @Column(name = "tip")
    private String tip;

    /**
     * Eight measure-point codes, 0 to 7; ReminderTime.DEFAULT_TIME also has eight entries.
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
     * MANUAL is 2 and AUDIO is 5, and no constant here names the values between them, so treat
     * source as a code, not an index.
     */
    public static final int AUDIO = 5;

    public Measurement() {

    }

    /**
     * Sets the id through BaseEntity's constructor; RMeasurement instead uses the empty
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
