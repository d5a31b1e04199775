/*
 * Keeps the SDK's advertising id, publisher name, tci and config as strings in one private
 * preferences file, each under its own key, through one shared get and set pair.
 */
package com.cyratra.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values. A value never stored reads as "".
 */
public class PreferencesUtils {
    private static final String PREFS_NAME = "cyratra_sdk_prefs";

    private static final String KEY_ADVERTISING_ID = "advertising_id";
    private static final String KEY_PUBLISHER_NAME = "publisher_name";
    private static final String KEY_TCI = "tci";
    private static final String KEY_CONFIG = "config";

    private static SharedPreferences prefs(Context context) {
        // Fetched on each call rather than held; renaming the file would orphan the values already
        // stored.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static void set(Context context, String key, String value) {
        // apply() updates the in-memory values at once, so an immediate get sees the new value,
        // and writes to disk in the background without reporting failure.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getAdvertisingId(Context context) {
        return get(context, KEY_ADVERTISING_ID);
    }

    public static void setAdvertisingId(Context context, String advertisingId) {
        set(context, KEY_ADVERTISING_ID, advertisingId);
    }

    public static String getPublisherName(Context context) {
        return get(context, KEY_PUBLISHER_NAME);
    }

    public static void setPublisherName(Context context, String publisherName) {
        set(context, KEY_PUBLISHER_NAME, publisherName);
    }

    public static String getTci(Context context) {
        return get(context, KEY_TCI);
    }

    public static void setTci(Context context, String tci) {
        set(context, KEY_TCI, tci);
    }

    /**
     * Config is stored as one raw string; callers must parse it themselves.
     */
    public static String getConfig(Context context) {
        return get(context, KEY_CONFIG);
    }

    public static void setConfig(Context context, String config) {
        set(context, KEY_CONFIG, config);
    }
}
