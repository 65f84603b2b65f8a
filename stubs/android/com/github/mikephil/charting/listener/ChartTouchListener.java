// Stand-in for MPAndroidChart's ChartTouchListener: here only the kinds of gesture it reports.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    /**
     * The gesture a touch sequence was taken as.
     */
    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }
}
