package com.norvefen.mobileglucose.data.model.local;

import com.b.a.a.c_2;
import com.c.a.a.a.b_2;
import com.c.a.a.a.h;
import com.d.b.b.a_2;

@h(a = "reminder_time")
public class ReminderTime extends a_2 {
    /**
     * Eight default times, the same count as Measurement's POINT_ constants 0 to 7.
     */
    public static final int[] DEFAULT_TIME = {630, 900, 1130, 1400, 1730, 2000, 2200, 300};

    @b_2(a = "memberid")
    private transient String memberId;
    @c_2(a = "measurePoint")
    @b_2(a = "measurepoint")
    private int measurePoint;
    /**
     * RReminderTime carries the same timeStr int, so both classes must change together if the
     * format changes.
     */
    @c_2(a = "timeStr")
    @b_2(a = "time")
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
