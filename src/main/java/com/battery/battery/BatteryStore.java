/*
 * Gives the battery code one place for storage and analytics: the default MMKV instance, integer
 * launcher preferences and Umeng events. getStore and getMmkv return the same instance.
 */
package com.battery.battery;

import android.content.Context;

import com.p.launcher.setting.LauncherPrefs;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

/** The battery screens' store (the app's default store) and their analytics. */
public class BatteryStore {
    public static MMKV getStore() {
        return MMKV.defaultMMKV();
    }

    public static MMKV getMmkv() {
        return getStore();
    }

    /**
     * Integers go through LauncherPrefs, not MMKV, so they live in a separate store from the
     * values in getStore.
     */
    public static int getInt(Context context, String key, int defValue) {
        return LauncherPrefs.getIntCustomDefault(context, key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        LauncherPrefs.putInt(context, key, value);
    }

    public static void logEvent(Context context, String event, String value) {
        MobclickAgent.onEvent(context, event, value);
    }
}
