/*
 * Reads and writes the eye-protection settings through MMKV. The on switch, timing flag and start
 * and end times live in the default store; filter strength and brightness come from the store
 * named by PrefHelper for the context. Times are kept as "hour:minute" strings without zero
 * padding, the form the time listeners write.
 */
package com.welrovan.sidebar;

import android.content.Context;

import com.p.launcher.Utilities;
import com.tencent.mmkv.MMKV;

import common.util.prefs.PrefHelper;

/**
 * Eye-protection settings. The filter strength and brightness are where EyeProtectionActivity writes
 * them (PrefHelper's store); the switch, timing flag and window in the default store.
 */
public class ProtectionPrefs {
    private static final String KEY_ENABLED = "pref_eye_protection";
    private static final String KEY_START = "pref_protection_start_time";
    private static final String KEY_END = "pref_protection_end_time";

    public static String getStartTime(Context context) {
        // With no saved value the window starts at 22:00; "22:0" matches the unpadded form written
        // by the listeners, e.g. 7:05 is stored as "7:5".
        return MMKV.defaultMMKV().getString(KEY_START, "22:0");
    }

    public static void setStartTime(Context context, String time) {
        MMKV.defaultMMKV().putString(KEY_START, time);
    }

    public static String getEndTime(Context context) {
        // The default end, 07:00, is earlier than the default start, so the default window runs
        // across midnight.
        return MMKV.defaultMMKV().getString(KEY_END, "7:0");
    }

    public static void setEndTime(Context context, String time) {
        MMKV.defaultMMKV().putString(KEY_END, time);
    }

    public static boolean isProtectionEnabled(Context context) {
        return MMKV.defaultMMKV().getBoolean(KEY_ENABLED, false);
    }

    public static void setProtectionEnabled(Context context, boolean enabled) {
        MMKV.defaultMMKV().putBoolean(KEY_ENABLED, enabled);
    }

    public static boolean isTimingEnabled(Context context) {
        // Only read here; the timing flag is written elsewhere under this key in the default
        // store.
        return MMKV.defaultMMKV().getBoolean("pref_protection_timing", false);
    }

    /** Filter strength, 0-255. */
    public static int getColorIntensity(Context context) {
        // Falls back to 100 on the 0-255 scale when nothing is saved.
        return MMKV.mmkvWithID(PrefHelper.getPrefsName(context)).getInt("pref_eye_protection_color", 100);
    }

    /** Screen brightness under the filter, 0.09-1. */
    public static float getBrightness(Context context) {
        // Falls back to 1, full brightness, when nothing is saved.
        return MMKV.mmkvWithID(PrefHelper.getPrefsName(context)).getFloat("pref_eye_protection_brightness", 1f);
    }

    public static boolean hasNavigationBar(Context context) {
        return Prefs.hasNavigationBar(context);
    }

    public static int dpToPx(Context context, int dp) {
        // Converts using the current display density, so the result changes with the screen's
        // metrics.
        return Utilities.pxFromDp(dp, context.getResources().getDisplayMetrics());
    }
}
