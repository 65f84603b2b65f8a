/*
 * Network form of a reminder time under the Gson keys measurePoint and timeStr; toReminderTime
 * makes a local ReminderTime for a member.
 */
package com.norvefen.mobileglucose.data.model.remote;

import com.google.gson.annotations.SerializedName;
import com.norvefen.mobileglucose.data.model.local.ReminderTime;

public class RReminderTime {
    @SerializedName("measurePoint")
    private int measurePoint;
    @SerializedName("timeStr")
    private int time;

    public void setMeasurePoint(int measurePoint) {
        this.measurePoint = measurePoint;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public ReminderTime toReminderTime(String memberId) {
        ReminderTime rem = new ReminderTime();
        rem.setMeasurePoint(measurePoint);
        rem.setTime(time);
        rem.setMemberId(memberId);
        // The id joins member and point with an underscore, e.g. m1 and point 2 give m1_2, so
        // times for the same member and point share an id.
        rem.setId(rem.getMemberId() + "_" + rem.getMeasurePoint());
        return rem;
    }
}
