// Stand-in for MPAndroidChart's YAxis: holds and reports the room kept above and below the data,
// plus the AxisBase settings; it draws nothing.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    // percent of the data range kept free above the highest / below the lowest value
    private float mSpacePercentTop = 10f;
    private float mSpacePercentBottom = 10f;

    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    public float getSpaceTop() {
        return mSpacePercentTop;
    }

    public void setSpaceBottom(float percent) {
        mSpacePercentBottom = percent;
    }

    public float getSpaceBottom() {
        return mSpacePercentBottom;
    }
}
