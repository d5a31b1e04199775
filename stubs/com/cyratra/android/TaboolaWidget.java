package com.cyratra.android;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyratra.android.globalNotifications.GlobalNotificationReceiver;
import com.cyratra.android.listeners.TaboolaDetectAdEventsListener;
import com.cyratra.android.listeners.TaboolaUserActionListener;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Stand-in for the content-widget SDK's feed view (not served by any registry; the SDK's core is
 * in src/main/java, its widget side is not). It takes the settings it is given, fetches nothing,
 * and on each fetch reports that no content came: to its own listener and, as the SDK does, to
 * every registered GlobalNotificationReceiver.
 */
public class TaboolaWidget extends FrameLayout {
    public static final String NO_ITEMS = "NO_ITEMS";

    private static final SparseArray<WeakReference<TaboolaWidget>> sWidgets = new SparseArray<>();
    private static int sNextId = 1;

    private final int mWidgetId;
    private TaboolaDetectAdEventsListener mDetectListener;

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

    /**
     * This setter and those below keep nothing, because nothing is fetched; the SDK's widget
     * builds its request from these settings.
     */
    public TaboolaWidget setPublisher(String publisher) {
        return this;
    }

    public TaboolaWidget setPageType(String pageType) {
        return this;
    }

    public TaboolaWidget setPageUrl(String pageUrl) {
        return this;
    }

    public TaboolaWidget setPlacement(String placement) {
        return this;
    }

    public TaboolaWidget setMode(String mode) {
        return this;
    }

    public TaboolaWidget setTargetType(String targetType) {
        return this;
    }

    public TaboolaWidget setInterceptScroll(boolean interceptScroll) {
        return this;
    }

    public TaboolaWidget setExtraProperties(Map<String, String> extraProperties) {
        return this;
    }

    public void setTaboolaDetectAdEventsListener(TaboolaDetectAdEventsListener listener) {
        mDetectListener = listener;
    }

    /**
     * The listener is dropped, so onUserAction never fires here; the SDK's widget reports feed
     * actions to it.
     */
    public void setTaboolaUserActionListener(TaboolaUserActionListener listener) {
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
