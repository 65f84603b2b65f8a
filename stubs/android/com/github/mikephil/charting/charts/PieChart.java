// Stand-in for MPAndroidChart's PieChart: holds and reports the pie data it is given; its centre
// text and look settings are taken and dropped, since it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether values are drawn as percentages; nothing is drawn here.
     */
    public void setUsePercentValues(boolean enabled) {
    }

    /**
     * Hole radius in percent of the pie's radius; nothing is drawn here.
     */
    public void setHoleRadius(float percent) {
    }

    /**
     * The text drawn in the hole; here only a redraw is asked for.
     */
    public void setCenterText(CharSequence text) {
        invalidate();
    }

    /**
     * Colour of the centre text; nothing is drawn here.
     */
    public void setCenterTextColor(int color) {
    }
}
