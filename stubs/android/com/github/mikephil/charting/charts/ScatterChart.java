// Stand-in for MPAndroidChart's ScatterChart: holds and reports the scatter data it is given;
// it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ScatterData;

public class ScatterChart extends BarLineChartBase<ScatterData> {

    /**
     * The shape each point of a data set is shown as.
     */
    public enum ScatterShape {
        CIRCLE, TRIANGLE
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
