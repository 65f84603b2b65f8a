package com.common.lib.util;

import android.content.Context;

import com.norvefen.mobileglucose.GlobalContext;

/**
 * Resources looked up by a name built at run time (e.g. "glucose_level_" + level) in the app's
 * package. A name with no such resource gives id 0, which the framework rejects where the id is
 * used; getString gives an empty text for it.
 */
public class GlucoseLevelUtils {

    private static int getId(String name, String type) {
        Context context = GlobalContext.getInstance();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * The text of string resource name; empty when there is no such string (e.g. "strip_" + a
     * model this app has no name for).
     */
    public static String getString(String name) {
        int id = getStringResId(name);
        return id == 0 ? "" : GlobalContext.getInstance().getString(id);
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
