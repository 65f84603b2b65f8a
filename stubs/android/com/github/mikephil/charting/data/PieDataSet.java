// Stand-in for MPAndroidChart's PieDataSet: the slices of one pie, each with its own colour; it
// draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }
}
