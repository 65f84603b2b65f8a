// Stand-in for MPAndroidChart's IDataSet: what a chart reads from any data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    float getYMin();

    float getYMax();
}
