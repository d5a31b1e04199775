package common.theme.utils;

import android.content.Context;
import android.util.TypedValue;

import com.p.launcher.setting.LauncherPrefs;

public class ThemeUtils {
    /** The dark-mode colour of an element (2 = drawer popups), or -1 when dark mode is off. */
    public static int getDarkModeColor(Context context, int which) {
        if (!LauncherPrefs.getBooleanCustomDefault(context, "pref_night_mode_enable", false)) {
            return -1;
        }
        // Element 2 gets 0xFF424242; every other element gets 0xFF212121.
        return which == 2 ? 0xFF424242 : 0xFF212121;
    }

    public static int getColorAccent(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        // This is the color only when the theme resolves the attribute.
        return value.data;
    }
}
