/*
 * Persisted reminder switch for one member, day of week and measure point, in table
 * measure_reminder. memberId is transient, so Gson leaves it out of JSON by default and the caller
 * sets it. RMeasureReminder builds these instances from synced data and gives each an id made from
 * those three values.
 */
package com.norvefen.mobileglucose.data.model.local;

import com.google.gson.annotations.SerializedName;
import com.orm.core.db.annotation.Column;
import com.orm.core.db.annotation.Table;
import com.orm.core.db.model.BaseEntity;

@Table(name = "measure_reminder")
public class MeasureReminder extends BaseEntity {
    public static final int OFF = 0;
    public static final int ON = 1;

    @Column(name = "memberid")
    private transient String memberId;
    @SerializedName("measurePoint")
    @Column(name = "measurepoint")
    private int measurePoint;
    @SerializedName("dayOfWeek")
    @Column(name = "dayofweek")
    private int dayOfWeek;
    /**
     * Stored under column enable but read and written in JSON as IsOpen, capitalised, unlike the
     * isOpen key in RMeasureReminder.
     */
    @SerializedName("IsOpen")
    @Column(name = "enable")
    private int enable;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public int getMeasurePoint() {
        return measurePoint;
    }

    public void setMeasurePoint(int measurePoint) {
        this.measurePoint = measurePoint;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public int getEnable() {
        return this.enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
