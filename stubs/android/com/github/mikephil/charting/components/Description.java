// Stand-in for MPAndroidChart's Description: the chart's description label, only switched on or
// off here; it draws nothing.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
