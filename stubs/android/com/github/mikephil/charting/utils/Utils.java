// Stand-in for MPAndroidChart's Utils: here only the dp to pixel conversion.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public abstract class Utils {

    /**
     * Uses the system display density, e.g. 10 dp is 30 px at density 3.
     */
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
