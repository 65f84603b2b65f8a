// Stand-in for MPAndroidChart's ScatterDataSet: holds and reports its points' shape; their size is
// dropped, since it draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.List;

public class ScatterDataSet extends DataSet<Entry> implements IScatterDataSet {

    private ScatterChart.ScatterShape mShape = ScatterChart.ScatterShape.CIRCLE;

    public ScatterDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setScatterShapeSize(float size) {
    }

    public void setScatterShape(ScatterChart.ScatterShape shape) {
        mShape = shape;
    }

    public ScatterChart.ScatterShape getScatterShape() {
        return mShape;
    }
}
