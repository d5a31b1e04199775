package com.da.config.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Stand-in for the ad-config SDK's preference helper (see DaMixggIntentService): named
 * SharedPreferences files; saveInt writes at once, putInt/remove wait for commit.
 */
public class PrefsHelper {
    private final Context context;
    private final HashMap<String, SharedPreferences.Editor> editors = new HashMap<>();

    private PrefsHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Pending edits belong to the returned helper; the files themselves are shared. */
    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    private SharedPreferences.Editor editor(String prefsName) {
        SharedPreferences.Editor editor = editors.get(prefsName);
        if (editor == null) {
            editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            editors.put(prefsName, editor);
        }
        return editor;
    }

    public void saveInt(String prefsName, String key, int value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public void putInt(String prefsName, String key, int value) {
        editor(prefsName).putInt(key, value);
    }

    public void remove(String prefsName, String key) {
        editor(prefsName).remove(key);
    }

    public void commit(String prefsName) {
        SharedPreferences.Editor editor = editors.remove(prefsName);
        if (editor != null) {
            editor.commit();
        }
    }
}
