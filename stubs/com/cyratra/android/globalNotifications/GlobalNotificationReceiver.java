package com.cyratra.android.globalNotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyratra.android.TaboolaWidget;

/**
 * Stand-in for the content-widget SDK's app-wide load notifications (see TaboolaWidget): while
 * registered, it hands each widget's "received" or "failed" notice to its listener.
 */
public class GlobalNotificationReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.cyratra.android.GLOBAL_NOTIFICATIONS";
    public static final String EXTRA_WIDGET_ID = "widget_id";
    public static final String EXTRA_RECEIVED = "received";
    public static final String EXTRA_REASON = "reason";

    private OnGlobalNotificationsListener mListener;

    /**
     * taboolaDidFailAd(widget, reason): the widget got no content; taboolaDidReceiveAd(widget): it
     * got content.
     */
    public interface OnGlobalNotificationsListener {
        void taboolaDidFailAd(TaboolaWidget widget, String reason);

        void taboolaDidReceiveAd(TaboolaWidget widget);
    }

    public void registerNotificationsListener(OnGlobalNotificationsListener listener) {
        mListener = listener;
    }

    public void unregisterNotificationsListener() {
        mListener = null;
    }

    public void registerReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(ACTION));
    }

    public void unregisterReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TaboolaWidget widget = TaboolaWidget.findById(intent.getIntExtra(EXTRA_WIDGET_ID, 0));
        if (mListener == null || widget == null) {
            return;
        }
        if (intent.getBooleanExtra(EXTRA_RECEIVED, false)) {
            mListener.taboolaDidReceiveAd(widget);
        } else {
            mListener.taboolaDidFailAd(widget, intent.getStringExtra(EXTRA_REASON));
        }
    }
}
