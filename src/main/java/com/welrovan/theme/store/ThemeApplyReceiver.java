package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mmkv.MMKV;

import app.icon.IconPackLoader;

/**
 * The launcher's side of "apply theme" (&lt;package&gt;.ACTION_APPLY_THEME): a store theme's folder
 * (EXTRA_THEME_FILE_NAME) and the theme package (EXTRA_THEME_PKG) become the current icon theme,
 * named EXTRA_THEME_NAME, and the launcher redraws its icons with it.
 */
public class ThemeApplyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String fileName = intent.getStringExtra("EXTRA_THEME_FILE_NAME");
        // Written on every apply, even one without a folder, replacing the last value; the name is
        // trimmed of surrounding spaces.
        MMKV.defaultMMKV().putString("theme_file_name", fileName != null ? fileName.trim() : "").commit();
        IconPackLoader.applyThemePackage(context, intent.getStringExtra("EXTRA_THEME_PKG"));
        // The theme name stays from the last apply that carried one; MineIconPackView sends none.
        if (intent.getStringExtra("EXTRA_THEME_NAME") != null) {
            MMKV.defaultMMKV().putString("pref_theme_app_name", intent.getStringExtra("EXTRA_THEME_NAME")).commit();
        }
    }
}
