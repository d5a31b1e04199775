/*
 * Reads a boolean launcher preference by handing the key and the caller's default straight to
 * LauncherPrefs.
 */
package app.common.prefs;

import android.content.Context;

import com.p.launcher.setting.LauncherPrefs;

/** Reads the launcher's preference store. */
public class PrefHelper {
    public static boolean getBooleanCustomDefault(Context context, String key, boolean def) {
        return LauncherPrefs.getBooleanCustomDefault(context, key, def);
    }
}
