package com.cyratra.android.listeners;

import com.cyratra.android.TaboolaWidget;

/** Stand-in for the content-widget SDK's load listener (see TaboolaWidget). */
public interface TaboolaDetectAdEventsListener {
    void onTaboolaDidFailAd(String reason);

    void onTaboolaDidReceiveAd(TaboolaWidget widget);
}
