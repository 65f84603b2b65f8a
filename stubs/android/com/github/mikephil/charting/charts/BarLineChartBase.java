// Stand-in for MPAndroidChart's BarLineChartBase: holds the two y axes and the visible range it is
// given; it draws nothing, zooms nothing and moves no view port.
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
    // Kept though nothing reads them here: the real chart turns them into the view port's zoom
    // limits, which the app relies on; this stand-in has no zoom.
    protected float mVisibleXRangeMinimum = 0f;
    protected float mVisibleXRangeMaximum = Float.MAX_VALUE;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * Nothing is ever zoomed here, as with scaling disabled.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    /**
     * The x span shown at once stays between minXRange and maxXRange.
     */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        mVisibleXRangeMinimum = minXRange;
        mVisibleXRangeMaximum = maxXRange;
    }

    /**
     * Moves the view so it starts at xValue; here only a redraw is asked for.
     */
    public void moveViewToX(float xValue) {
        invalidate();
    }
}
