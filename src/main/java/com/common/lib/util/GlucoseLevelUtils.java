package com.common.lib.util;

import android.content.Context;

import com.norvefen.mobileglucose.GlobalContext;

/**
 * Resources looked up by a name built at run time (e.g. "glucose_level_" + level) in the app's
 * package. A name with no such resource gives id 0, which the framework rejects where the id is
 * used.
 */
public class GlucoseLevelUtils {

    private static int getId(String name, String type) {
        Context context = GlobalContext.getInstance();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * The text of string resource name.
     */
    public static String getString(String name) {
        return GlobalContext.getInstance().getString(getStringResId(name));
    }

    public static int getStringResId(String name) {
        return getId(name, "string");
    }

    public static int getColorResId(String name) {
        return getId(name, "color");
    }

    public static int getDrawableResId(String name) {
        return getId(name, "drawable");
    }

    public static int getArrayId(String name) {
        return getId(name, "array");
    }
}
