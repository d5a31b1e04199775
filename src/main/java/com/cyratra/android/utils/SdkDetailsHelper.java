package com.cyratra.android.utils;

import android.content.Context;

/** The content-widget SDK's device facts: the display height the widget pages are sized by. */
public class SdkDetailsHelper {
    public static int getDisplayHeight(Context context) {
        // This is in pixels from the current resources, so rotation can change it.
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
