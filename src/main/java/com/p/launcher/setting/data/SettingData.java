package com.p.launcher.setting.data;

import android.content.Context;

import com.p.launcher.setting.LauncherPrefs;

/** Named getters over the launcher's preference store. */
public class SettingData {
    public static String getDrawerBgColorStyle(Context context) {
        return LauncherPrefs.getStringCustomDefault(context, "ui_drawer_background_color_style", "Light");
    }
}
