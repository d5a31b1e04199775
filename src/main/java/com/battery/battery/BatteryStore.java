package com.battery.battery;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class BatteryStore {
    public static void logEvent(Context context, String event, String value) {
        MobclickAgent.onEvent(context, event, value);
    }
}
