package com.cyratra.android;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyratra.android.globalNotifications.GlobalNotificationReceiver;
import com.cyratra.android.listeners.TaboolaDetectAdEventsListener;
import com.cyratra.android.listeners.b_2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the content-widget SDK's feed view (not served by any registry; the SDK's core is
 * in src/main/java, its widget side is not). It keeps the settings it is given, fetches nothing,
 * and on each fetch reports that no content came: to its own listener and, as the SDK does, to
 * every registered GlobalNotificationReceiver.
 */
public class TaboolaWidget extends FrameLayout {
    public static final String NO_ITEMS = "NO_ITEMS";

    private static final SparseArray<WeakReference<TaboolaWidget>> sWidgets = new SparseArray<>();
    private static int sNextId = 1;

    private final int mWidgetId;
    private final Map<String, String> mProperties = new HashMap<>();
    private final Map<String, String> mExtraProperties = new HashMap<>();
    private boolean mInterceptScroll;
    private TaboolaDetectAdEventsListener mDetectListener;
    private b_2 mUserActionListener;

    public TaboolaWidget(Context context) {
        this(context, null);
    }

    public TaboolaWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWidgetId = sNextId++;
        sWidgets.put(mWidgetId, new WeakReference<>(this));
    }

    /** The widget a global notification names, or null once it is gone. */
    public static TaboolaWidget findById(int widgetId) {
        WeakReference<TaboolaWidget> ref = sWidgets.get(widgetId);
        return ref == null ? null : ref.get();
    }

    private TaboolaWidget put(String key, String value) {
        mProperties.put(key, value);
        return this;
    }

    public TaboolaWidget setPublisher(String publisher) {
        return put("publisher", publisher);
    }

    public TaboolaWidget setPageType(String pageType) {
        return put("pageType", pageType);
    }

    public TaboolaWidget setPageUrl(String pageUrl) {
        return put("pageUrl", pageUrl);
    }

    public TaboolaWidget setPlacement(String placement) {
        return put("placement", placement);
    }

    public TaboolaWidget setMode(String mode) {
        return put("mode", mode);
    }

    public TaboolaWidget setTargetType(String targetType) {
        return put("targetType", targetType);
    }

    public TaboolaWidget setInterceptScroll(boolean interceptScroll) {
        mInterceptScroll = interceptScroll;
        return this;
    }

    public TaboolaWidget setExtraProperties(Map<String, String> extraProperties) {
        mExtraProperties.putAll(extraProperties);
        return this;
    }

    public void setTaboolaDetectAdEventsListener(TaboolaDetectAdEventsListener listener) {
        mDetectListener = listener;
    }

    public void setTaboolaUserActionListener(b_2 listener) {
        mUserActionListener = listener;
    }

    /** Asks for content; the answer (always "no items" here) arrives on the main thread. */
    public void fetchContent() {
        post(() -> {
            if (mDetectListener != null) {
                mDetectListener.onTaboolaDidFailAd(NO_ITEMS);
            }
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
                    new Intent(GlobalNotificationReceiver.ACTION)
                            .putExtra(GlobalNotificationReceiver.EXTRA_WIDGET_ID, mWidgetId)
                            .putExtra(GlobalNotificationReceiver.EXTRA_RECEIVED, false)
                            .putExtra(GlobalNotificationReceiver.EXTRA_REASON, NO_ITEMS));
        });
    }

    public void refresh() {
        fetchContent();
    }
}
