// Stand-in for MPAndroidChart's PieData: the one slice set shown by a PieChart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;

public class PieData extends ChartData<IPieDataSet> {

    public PieData(IPieDataSet dataSet) {
        super(new ArrayList<IPieDataSet>());
        mDataSets.add(dataSet);
    }
}
