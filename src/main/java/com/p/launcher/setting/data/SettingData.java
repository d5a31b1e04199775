/*
 * Each getter reads one key from the launcher's store with a fixed default, so a missing key
 * yields that default rather than null. Gesture getters return an index into the gesture action
 * list, and string getters return the stored text or an empty string.
 */
package com.p.launcher.setting.data;

import android.content.Context;

import com.p.launcher.setting.LauncherPrefs;

/** Named getters over the launcher's preference store. */
public class SettingData {
    public static String getDrawerBgColorStyle(Context context) {
        // Defaults to "Light" when no drawer style has been stored.
        return LauncherPrefs.getStringCustomDefault(context, "pref_drawer_bg_color_style", "Light");
    }

    public static int getDrawerBgColor(Context context) {
        // 0xFF000000 is opaque black: alpha FF with red, green and blue all 0.
        return LauncherPrefs.getIntCustomDefault(context, "pref_drawer_bg_color", 0xFF000000);
    }

    public static boolean getDesktopHideNotificationBar(Context context) {
        return LauncherPrefs.getBooleanCustomDefault(context, "pref_desktop_hide_notification_bar", false);
    }

    public static boolean getNotificationIsTransparent(Context context) {
        return LauncherPrefs.getBooleanCustomDefault(context, "pref_desktop_transparent_notification_bar", false);
    }

    /** Hidden apps' packages joined by ';' ("" when none). */
    public static String getHideAppsPkg(Context context) {
        return LauncherPrefs.getStringCustomDefault(context, "pref_hide_apps", "");
    }

    /** The app a gesture opens ("package;class;label"), stored under "<gesture key>_string". */
    public static String getGestureAppsPkg(Context context, String gestureName) {
        // The gesture name is used as the key unchanged, with no suffix added here, so the caller
        // passes the full key.
        return LauncherPrefs.getStringCustomDefault(context, gestureName, "");
    }

    /** The shortcut a gesture opens, as an intent URI. */
    public static String getShortcutIntent(Context context, String prefKey) {
        // Unlike getGestureAppsPkg, this appends the suffix itself, so callers pass the bare key:
        // pref_gesture_swipe_up reads pref_gesture_swipe_up_shortcut_intent.
        return LauncherPrefs.getStringCustomDefault(context, prefKey + "_shortcut_intent", "");
    }

    // The action index of each gesture (R.array.pref_gesture_action_entries).
    public static int getGestureSwipeDown(Context context) {
        // Swipe down defaults to index 2 and swipe up to 1; the other gestures below default to 0.
        return LauncherPrefs.getIntCustomDefault(context, "pref_gesture_swipe_down", 2);
    }

    public static int getGestureSwipeUp(Context context) {
        return LauncherPrefs.getIntCustomDefault(context, "pref_gesture_swipe_up", 1);
    }

    public static int getGesturePinchIn(Context context) {
        return LauncherPrefs.getIntCustomDefault(context, "pref_gesture_pinch_in", 0);
    }

    public static int getGesturePinchOut(Context context) {
        return LauncherPrefs.getIntCustomDefault(context, "pref_gesture_pinch_out", 0);
    }

    public static int getGestureDesktopDoubleTap(Context context) {
        return LauncherPrefs.getIntCustomDefault(context, "pref_gesture_desktop_double_tap", 0);
    }

    public static int getGestureTwoFingersUp(Context context) {
        return LauncherPrefs.getIntCustomDefault(context, "pref_gesture_two_fingers_up", 0);
    }

    public static int getGestureTwoFingersDown(Context context) {
        return LauncherPrefs.getIntCustomDefault(context, "pref_gesture_two_fingers_down", 0);
    }

    public static int getGestureTwoFingersRotateCCW(Context context) {
        return LauncherPrefs.getIntCustomDefault(context, "pref_gesture_two_fingers_rotate_ccw", 0);
    }

    public static int getGestureTwoFingersRotateCW(Context context) {
        return LauncherPrefs.getIntCustomDefault(context, "pref_gesture_two_fingers_rotate_cw", 0);
    }

    /** True from the launcher's first start until its teaching overlay has been shown. */
    public static boolean getIsFirstRunGuide(Context context) {
        // Reads false when nothing is stored, so the key must be written true before this reports
        // a first run.
        return LauncherPrefs.getBooleanCustomDefault(context, "pref_is_first_run_guide", false);
    }

    public static String getAppLockTime(Context context) {
        // The default is a string token, not a number of seconds.
        return LauncherPrefs.getStringCustomDefault(context, "pref_app_lock_time", "pref_app_lock_time_exit_app");
    }

    /** The app-lock pattern that ChooseLockPattern stores ("" when none is set). */
    public static String getAppLockUnlockPattern(Context context) {
        return LauncherPrefs.getStringCustomDefault(context, "pref_app_lock_unlock_pattern", "");
    }
}
