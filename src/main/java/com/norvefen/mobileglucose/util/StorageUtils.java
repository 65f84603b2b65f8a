package com.norvefen.mobileglucose.util;

import android.content.Context;

import java.io.File;

/**
 * The app's folders, inside its private files folder. Each is made when first asked for.
 */
public class StorageUtils {

    /**
     * Folder for the meter's diagnostic recordings (files/log).
     */
    public static String logDir(Context context) {
        return dir(context, "log");
    }

    /**
     * Folder for images made by the app, such as the compressed head photo (files/image).
     */
    public static String imageDir(Context context) {
        return dir(context, "image");
    }

    private static String dir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
