package com.norvefen.mobileglucose.data.model.local;

import com.b.a.a.c_2;
import com.c.a.a.a.b_2;
import com.c.a.a.a.h;
import com.d.b.b.a_2;

/**
 * One reminder switch per member, weekday and measure point. RMeasureReminder builds its id as
 * memberId_dayOfWeek_measurePoint.
 */
@h(a = "measure_reminder")
public class MeasureReminder extends a_2 {
    public static final int OFF = 0;
    public static final int ON = 1;

    @b_2(a = "memberid")
    private transient String memberId;
    @c_2(a = "measurePoint")
    @b_2(a = "measurepoint")
    private int measurePoint;
    @c_2(a = "dayOfWeek")
    @b_2(a = "dayofweek")
    private int dayOfWeek;
    /**
     * enable holds OFF (0) or ON (1). It is an int, so nothing here rejects other values.
     */
    @c_2(a = "IsOpen")
    @b_2(a = "enable")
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
