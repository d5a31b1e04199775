package lib.common.prefs;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/** Writes to the named store (an MMKV id), as the other preference helpers do. */
public class PrefHelper {
    private static final PrefHelper INSTANCE = new PrefHelper();

    /**
     * The context is not used; this always returns the same instance.
     */
    public static PrefHelper getInstance(Context context) {
        return INSTANCE;
    }

    public void putBoolean(String prefsName, String key, boolean value) {
        MMKV.mmkvWithID(prefsName).putBoolean(key, value);
    }
}
