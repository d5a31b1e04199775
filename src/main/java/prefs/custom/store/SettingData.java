/*
 * Passes each lookup straight to LauncherPrefs with the caller's key and default, returning
 * whatever value or default that store yields.
 */
package prefs.custom.store;

import android.content.Context;

import com.p.launcher.setting.LauncherPrefs;

/** Reads the launcher's preference store. */
public class SettingData {
    public static int getIntCustomDefault(Context context, String key, int def) {
        return LauncherPrefs.getIntCustomDefault(context, key, def);
    }

    public static boolean getBooleanCustomDefault(Context context, String key, boolean def) {
        return LauncherPrefs.getBooleanCustomDefault(context, key, def);
    }
}
