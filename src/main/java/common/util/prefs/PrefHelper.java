package common.util.prefs;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/** Writes values into a named preference store (an MMKV id); the app's default store by name. */
public class PrefHelper {
    private static PrefHelper instance;

    /**
     * The context is not used; every caller shares one instance.
     */
    public static PrefHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefHelper();
        }
        return instance;
    }

    /** The name of the app's default store, the one LauncherPrefs and the settings screens use. */
    public static String getPrefsName(Context context) {
        // For example, package "a.b" gives "a.b_preferences".
        return context.getPackageName() + "_preferences";
    }

    public void putInt(String prefsName, String key, int value) {
        // Each write opens the store by its id.
        MMKV.mmkvWithID(prefsName).putInt(key, value);
    }

    public void putFloat(String prefsName, String key, float value) {
        MMKV.mmkvWithID(prefsName).putFloat(key, value);
    }
}
