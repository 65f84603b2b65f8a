// Stand-in for MPAndroidChart's ComponentBase: takes the on/off switch and the text settings of
// one chart component, which only shape the drawing; it draws nothing, so it keeps none of them.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    public void setEnabled(boolean enabled) {
    }

    public void setTextSize(float size) {
    }

    public void setTextColor(int color) {
    }
}
