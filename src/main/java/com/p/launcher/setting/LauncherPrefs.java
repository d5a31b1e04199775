/*
 * Static typed reads and writes that each go straight to MMKV's default store. The getters return
 * the caller's default when a key is absent, and the setters write with no separate commit step.
 */
package com.p.launcher.setting;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * The launcher's one preference store (MMKV's default store, which is also the file that the
 * settings screens' preferences persist to); the other preference helpers read through it.
 */
public class LauncherPrefs {
    /**
     * The context is not used: every call resolves to the same default store, so all helpers
     * reading through this class share one set of keys. MMKV must have been initialized before the
     * first call.
     */
    private static MMKV store(Context context) {
        return MMKV.defaultMMKV();
    }

    public static String getStringCustomDefault(Context context, String key, String def) {
        return store(context).getString(key, def);
    }

    public static boolean getBooleanCustomDefault(Context context, String key, boolean def) {
        return store(context).getBoolean(key, def);
    }

    public static int getIntCustomDefault(Context context, String key, int def) {
        return store(context).getInt(key, def);
    }

    public static long getLongCustomDefault(Context context, String key, long def) {
        return store(context).getLong(key, def);
    }

    /**
     * MMKV persists a put immediately, so the next get for the same key reads the new value.
     */
    public static void putString(Context context, String key, String value) {
        store(context).putString(key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        store(context).putBoolean(key, value);
    }

    public static void putInt(Context context, String key, int value) {
        store(context).putInt(key, value);
    }

    public static void putLong(Context context, String key, long value) {
        store(context).putLong(key, value);
    }

    public static void putFloat(Context context, String key, float value) {
        store(context).putFloat(key, value);
    }
}
