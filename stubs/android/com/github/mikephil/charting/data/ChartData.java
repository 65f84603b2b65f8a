// Stand-in for MPAndroidChart's ChartData: holds and reports its data sets and their y range; the
// value-label settings it is given are dropped, since it draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {

    protected List<T> mDataSets;

    public ChartData(List<T> dataSets) {
        mDataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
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
    }

    public void setValueTextColor(int color) {
    }

    /**
     * Turns values into the labels drawn at them; no labels are drawn here.
     */
    public void setValueFormatter(IValueFormatter formatter) {
    }

    public void setDrawValues(boolean enabled) {
    }

    /**
     * Whether a tapped value is highlighted; nothing is highlighted here.
     */
    public void setHighlightEnabled(boolean enabled) {
    }
}
