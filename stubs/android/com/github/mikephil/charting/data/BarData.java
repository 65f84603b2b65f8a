// Stand-in for MPAndroidChart's BarData: the bar sets shown by one BarChart; their bar width is
// dropped, since nothing is drawn.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    /**
     * Width of each bar in x axis units; no bars are drawn here.
     */
    public void setBarWidth(float width) {
    }
}
