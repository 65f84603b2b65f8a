// Stand-in for MPAndroidChart's ChartData: holds and reports its data sets, their y range and the
// value-label settings it is given; it draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {

    protected List<T> mDataSets;
    private float mValueTextSize = 10f;
    private int mValueTextColor = 0xFF000000;
    private IValueFormatter mValueFormatter;
    private boolean mDrawValues = true;
    private boolean mHighlightEnabled = true;

    public ChartData(List<T> dataSets) {
        mDataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /**
     * Lowest y over all entries of all sets; with no entries, Float.MAX_VALUE.
     */
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T set : mDataSets) {
            min = Math.min(min, set.getYMin());
        }
        return min;
    }

    /**
     * Highest y over all entries of all sets; with no entries, -Float.MAX_VALUE.
     */
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T set : mDataSets) {
            max = Math.max(max, set.getYMax());
        }
        return max;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public IValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }
}
