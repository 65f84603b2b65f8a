// Stand-in for MPAndroidChart's BarChart: holds and reports the bar data it is given; it draws
// nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * How a tapped bar is highlighted; nothing is highlighted or drawn here.
     */
    public void setHighlightFullBarEnabled(boolean enabled) {
    }
}
