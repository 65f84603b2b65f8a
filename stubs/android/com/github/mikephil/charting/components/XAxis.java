// Stand-in for MPAndroidChart's XAxis: holds and reports where the labels sit, plus the
// AxisBase settings; it draws nothing.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /**
     * Where the x axis labels sit.
     */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
