// Stand-in for MPAndroidChart's IScatterDataSet: a scatter data set as charts read it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IScatterDataSet extends IDataSet<Entry> {
}
