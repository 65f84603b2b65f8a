// Stand-in for MPAndroidChart's AxisBase: holds and reports the fixed bounds it is given; the
// drawing settings (grid and axis lines, granularity, spacing, label formatter) are taken and
// dropped, since it draws nothing.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    // Kept though nothing reads them here: in the real axis they decide whether the bounds are
    // fixed or follow the data, which the app relies on when it resets them.
    protected boolean mCustomAxisMin = false;
    protected boolean mCustomAxisMax = false;
    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;

    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setGranularityEnabled(boolean enabled) {
    }

    /**
     * Smallest step between two labels; no labels are drawn here.
     */
    public void setGranularity(float granularity) {
    }

    /**
     * Fixes the lowest value of the axis until resetAxisMinimum.
     */
    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public void resetAxisMinimum() {
        mCustomAxisMin = false;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    /**
     * Fixes the highest value of the axis until resetAxisMaximum.
     */
    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    public void resetAxisMaximum() {
        mCustomAxisMax = false;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    /**
     * Extra room below the lowest value, in axis units; it only shapes the drawing.
     */
    public void setSpaceMin(float spaceMin) {
    }

    /**
     * Extra room above the highest value, in axis units; it only shapes the drawing.
     */
    public void setSpaceMax(float spaceMax) {
    }

    /**
     * Turns axis values into the labels drawn; no labels are drawn here.
     */
    public void setValueFormatter(IAxisValueFormatter formatter) {
    }
}
