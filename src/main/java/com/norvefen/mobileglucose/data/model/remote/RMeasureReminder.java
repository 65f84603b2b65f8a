/*
 * Network form of a measure reminder, handled by Gson; toMeasureReminder turns it into a local
 * MeasureReminder for a given member.
 */
package com.norvefen.mobileglucose.data.model.remote;

import com.google.gson.annotations.SerializedName;
import com.norvefen.mobileglucose.data.model.local.MeasureReminder;

public class RMeasureReminder {
    @SerializedName("measurePoint")
    private int measurePoint;
    @SerializedName("dayOfWeek")
    private int dayOfWeek;
    /**
     * The JSON key isOpen starts lowercase here while MeasureReminder maps IsOpen, and Gson
     * matches keys case-sensitively.
     */
    @SerializedName("isOpen")
    private int enable;

    public void setMeasurePoint(int measurePoint) {
        this.measurePoint = measurePoint;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public MeasureReminder toMeasureReminder(String memberId) {
        MeasureReminder rem = new MeasureReminder();
        rem.setMemberId(memberId);
        rem.setDayOfWeek(dayOfWeek);
        rem.setEnable(enable);
        rem.setMeasurePoint(measurePoint);
        // The id joins member, day and point with underscores, e.g. member m1, day 3 and point 0
        // give m1_3_0, so entries with the same three values share an id; a null memberId becomes
        // the text null.
        rem.setId(rem.getMemberId() + "_" + rem.getDayOfWeek() + "_" +  rem.getMeasurePoint());
        return rem;
    }
}
