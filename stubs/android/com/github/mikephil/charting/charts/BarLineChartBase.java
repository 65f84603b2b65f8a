// Stand-in for MPAndroidChart's BarLineChartBase: holds the two y axes and the scale, visible
// range and position settings it is given; it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected YAxis mAxisLeft = new YAxis();
    protected YAxis mAxisRight = new YAxis();
    protected boolean mScaleEnabled = true;
    protected float mVisibleXRangeMinimum = 0f;
    protected float mVisibleXRangeMaximum = Float.MAX_VALUE;
    protected float mViewX = 0f;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return mScaleEnabled;
    }

    /**
     * The x span shown at once stays between minXRange and maxXRange.
     */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        mVisibleXRangeMinimum = minXRange;
        mVisibleXRangeMaximum = maxXRange;
    }

    public float getVisibleXRangeMinimum() {
        return mVisibleXRangeMinimum;
    }

    public float getVisibleXRangeMaximum() {
        return mVisibleXRangeMaximum;
    }

    /**
     * Moves the view so it starts at xValue.
     */
    public void moveViewToX(float xValue) {
        mViewX = xValue;
        invalidate();
    }

    public float getLowestVisibleX() {
        return mViewX;
    }
}
