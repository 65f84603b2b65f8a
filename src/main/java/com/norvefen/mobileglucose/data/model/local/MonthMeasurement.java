/*
 * Groups a list of readings under a month label string and exposes the list and its size.
 */
package com.norvefen.mobileglucose.data.model.local;

import java.util.List;

public class MonthMeasurement {
    private String month;
    private List<Measurement> measurements;

    public MonthMeasurement(String month, List<Measurement> measurements) {
        this.month = month;
        this.measurements = measurements;
    }

    public int getMeasurementCount() {
        return measurements.size();
    }

    public List<Measurement> getMeasurements() {
        return measurements;
    }

    /**
     * Returns the second hyphen-separated part of the label, so "A-B" gives "B"; a label without a
     * hyphen throws ArrayIndexOutOfBoundsException.
     */
    public String getMonth() {
        return month.split("-")[1];
    }
}
