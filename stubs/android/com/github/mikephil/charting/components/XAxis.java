// Stand-in for MPAndroidChart's XAxis: the AxisBase settings; where the labels sit is taken and
// dropped, since it draws nothing.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /**
     * Where the x axis labels sit.
     */
    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition pos) {
    }
}
