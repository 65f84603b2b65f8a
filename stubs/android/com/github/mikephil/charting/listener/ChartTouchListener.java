// Stand-in for MPAndroidChart's ChartTouchListener: here only the gesture type that
// OnChartGestureListener's callbacks take; it has no values, since this stand-in reports no gestures.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    /**
     * The gesture a touch sequence was taken as.
     */
    public enum ChartGesture {
    }
}
