/*
 * Keeps one shared instance whose methods write or delete a single key in the MMKV instance opened
 * by ID on each call, so no store handle is held between calls.
 */
package lib.data.prefs;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/** Writes to the MMKV store named by {@code file}. */
public class MmkvStore {
    private static MmkvStore sInstance;

    /**
     * The context is not read; the first call creates the instance and every later call returns
     * that same object.
     */
    public static MmkvStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MmkvStore();
        }
        return sInstance;
    }

    public void putString(String file, String key, String value) {
        MMKV.mmkvWithID(file).putString(key, value);
    }

    public void remove(String file, String key) {
        MMKV.mmkvWithID(file).remove(key);
    }
}
