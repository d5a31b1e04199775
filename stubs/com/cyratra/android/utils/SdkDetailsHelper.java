package com.cyratra.android.utils;

import android.content.Context;

/** Stand-in for the content-widget SDK's device helper (see TaboolaWidget). */
public class SdkDetailsHelper {
    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
