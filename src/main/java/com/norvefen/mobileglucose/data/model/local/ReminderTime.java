/*
 * Persisted reminder time for one member and measure point, in table reminder_time. memberId is
 * transient, so Gson omits it, and RReminderTime builds instances whose id joins member and point.
 */
package com.norvefen.mobileglucose.data.model.local;

import com.google.gson.annotations.SerializedName;
import com.orm.core.db.annotation.Column;
import com.orm.core.db.annotation.Table;
import com.orm.core.db.model.BaseEntity;

@Table(name = "reminder_time")
public class ReminderTime extends BaseEntity {
    /**
     * Eight entries, one more than the highest POINT_ code in Measurement (7), so the array has as
     * many entries as there are points.
     */
    public static final int[] DEFAULT_TIME = {630, 900, 1130, 1400, 1730, 2000, 2200, 300};

    @Column(name = "memberid")
    private transient String memberId;
    @SerializedName("measurePoint")
    @Column(name = "measurepoint")
    private int measurePoint;
    /**
     * Held as an int although its JSON key is timeStr.
     */
    @SerializedName("timeStr")
    @Column(name = "time")
    private int time;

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

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
