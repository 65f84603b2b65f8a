// Stand-in for MPAndroidChart's Legend: the chart's legend, only switched on or off here; it
// draws nothing.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
