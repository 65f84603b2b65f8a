// Stand-in for MPAndroidChart's AxisBase: holds and reports the axis settings it is given (grid
// and axis lines, granularity, fixed bounds, spacing, label formatter); it draws nothing.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    protected boolean mDrawGridLines = true;
    protected boolean mDrawAxisLine = true;
    protected boolean mGranularityEnabled = false;
    protected float mGranularity = 1f;
    protected boolean mCustomAxisMin = false;
    protected boolean mCustomAxisMax = false;
    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;
    protected float mSpaceMin = 0f;
    protected float mSpaceMax = 0f;
    protected IAxisValueFormatter mAxisValueFormatter;

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public boolean isGranularityEnabled() {
        return mGranularityEnabled;
    }

    /**
     * Smallest step between two labels; setting it also switches granularity on.
     */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public float getGranularity() {
        return mGranularity;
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

    public boolean isAxisMinCustom() {
        return mCustomAxisMin;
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

    public boolean isAxisMaxCustom() {
        return mCustomAxisMax;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    /**
     * Extra room below the lowest value, in axis units.
     */
    public void setSpaceMin(float spaceMin) {
        mSpaceMin = spaceMin;
    }

    public float getSpaceMin() {
        return mSpaceMin;
    }

    /**
     * Extra room above the highest value, in axis units.
     */
    public void setSpaceMax(float spaceMax) {
        mSpaceMax = spaceMax;
    }

    public float getSpaceMax() {
        return mSpaceMax;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mAxisValueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return mAxisValueFormatter;
    }
}
