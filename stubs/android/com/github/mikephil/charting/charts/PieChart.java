// Stand-in for MPAndroidChart's PieChart: holds and reports the pie data, centre text and
// settings it is given; it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues = false;
    private float mHoleRadius = 50f;
    private CharSequence mCenterText = "";
    private int mCenterTextColor = 0xFF000000;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    /**
     * Hole radius in percent of the pie's radius.
     */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public float getHoleRadius() {
        return mHoleRadius;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    public int getCenterTextColor() {
        return mCenterTextColor;
    }
}
