package com.p.launcher.setting.data;

import android.content.Context;

import com.p.launcher.setting.LauncherPrefs;

/** Named getters over the launcher's preference store. */
public class SettingData {
    public static String getDrawerBgColorStyle(Context context) {
        return LauncherPrefs.getStringCustomDefault(context, "ui_drawer_background_color_style", "Light");
    }

    /** True from the launcher's first start until its teaching overlay has been shown. */
    public static boolean getIsFirstRunGuide(Context context) {
        return LauncherPrefs.getBooleanCustomDefault(context, "pref_is_first_run_guide", false);
    }

    public static String getAppLockTime(Context context) {
        return LauncherPrefs.getStringCustomDefault(context, "pref_app_lock_time", "pref_app_lock_time_exit_app");
    }

    /** The app-lock pattern that ChooseLockPattern stores ("" when none is set). */
    public static String getAppLockUnlockPattern(Context context) {
        return LauncherPrefs.getStringCustomDefault(context, "pref_app_lock_unlock_pattern", "");
    }
}
