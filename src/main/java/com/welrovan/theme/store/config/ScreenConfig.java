/*
 * Holds the screen width, height and density as statics. They are set from the system display when
 * the class loads, and init replaces them with the metrics from the given context's resources.
 */
package com.welrovan.theme.store.config;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** The screen's size and density, for sizing the store's grid cells. */
public class ScreenConfig {
    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    static {
        set(Resources.getSystem().getDisplayMetrics());
    }

    public static void init(Context context) {
        set(context.getResources().getDisplayMetrics());
    }

    private static void set(DisplayMetrics dm) {
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }
}
