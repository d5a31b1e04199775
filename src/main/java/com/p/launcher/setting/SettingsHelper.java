package com.p.launcher.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.p.launcher.setting.LauncherPrefs;

/** Settings reads and writes over the launcher's preference store, and the write-settings check. */
public class SettingsHelper {
    /**
     * The default applies only when the key has no stored value.
     */
    public static String getStringCustomDefault(Context context, String key, String def) {
        return LauncherPrefs.getStringCustomDefault(context, key, def);
    }

    public static String getString(Context context, String key, int defaultResId) {
        // The default string is loaded from resources on every call, even when the key has a
        // stored value.
        return LauncherPrefs.getStringCustomDefault(context, key, context.getString(defaultResId));
    }

    /** The drawer grid, as the drawer settings store it. */
    public static int getDrawerGridRow(Context context) {
        return LauncherPrefs.getIntCustomDefault(context, "pref_drawer_grid_row_size", 5);
    }

    public static int getDrawerGridColumn(Context context) {
        // This key must match the drawer settings' key letter for letter; any other spelling reads
        // an unset entry and returns 4.
        return LauncherPrefs.getIntCustomDefault(context, "pref_drawer_grid_cloumn_size", 4);
    }

    public static void putFloat(Context context, String key, float value) {
        LauncherPrefs.putFloat(context, key, value);
    }

    /** Whether the app may change system settings; if not, opens the screen that grants it. */
    public static boolean checkWritePermission(Context context) {
        // canWrite exists only from API 23, so the version test must come first; below 23 the
        // permission needs no runtime grant.
        if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(context)) {
            return true;
        }
        try {
            // NEW_TASK lets a context that is not an activity start the screen.
            context.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // The result is false even when the screen opens, so callers must check again once the
        // user returns.
        return false;
    }

    /** The ';'-joined packages whose notifications give badges; "" turns badges off. */
    public static String getShowBadgeApps(Context context) {
        return LauncherPrefs.getStringCustomDefault(context, "pref_show_badge_apps", "");
    }

    /** The dock's phone app, as GestureActionUtil.initStringData reads it. */
    public static String getNotificationDockDefaultPhoneCom(Context context) {
        return LauncherPrefs.getStringCustomDefault(context, "pref_notification_dock_default_phone_com", "");
    }
}
