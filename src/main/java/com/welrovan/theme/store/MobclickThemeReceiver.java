/*
 * Thin static wrappers over MobclickAgent for the store's events. The log variants only forward to
 * the on variants, and a value is sent as the event's label.
 */
package com.welrovan.theme.store;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/** The store's analytics events, recorded through MobclickAgent. */
class MobclickThemeReceiver {
    static void onEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    static void onEventWithLabel(Context context, String event, String label) {
        MobclickAgent.onEvent(context, event, label);
    }

    /**
     * Same as onEvent.
     */
    static void logEvent(Context context, String event) {
        onEvent(context, event);
    }

    static void logEventWithValue(Context context, String event, String value) {
        onEventWithLabel(context, event, value);
    }
}
