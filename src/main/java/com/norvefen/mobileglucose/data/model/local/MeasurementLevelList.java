/*
 * Pairs a glucose level with the list of measurements filed under it; the fields stay 0 and null
 * until the setters run.
 */
package com.norvefen.mobileglucose.data.model.local;

import java.util.List;

/**
 * The measurements of one glucose level (Measurement.GLUCOSE_LEVEL_*).
 */
public class MeasurementLevelList {
    private int level;
    private List<Measurement> list;

    public void setLevel(int level) {
        this.level = level;
    }

    public List<Measurement> getList() {
        return list;
    }

    public void setList(List<Measurement> list) {
        this.list = list;
    }
}
