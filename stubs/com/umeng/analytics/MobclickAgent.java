package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Umeng's analytics agent (not served by any registry): every call is written to
 * the log and nothing leaves the device.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String event) {
        Log.i(TAG, "event " + event);
    }

    public static void onEvent(Context context, String event, String value) {
        Log.i(TAG, "event " + event + " = " + value);
    }

    public static void onEvent(Context context, String event, Map<String, String> values) {
        Log.i(TAG, "event " + event + " " + values);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getName());
    }

    public static void onKillProcess(Context context) {
        Log.i(TAG, "kill process");
    }

    public static void reportError(Context context, Throwable error) {
        Log.w(TAG, "error", error);
    }
}
