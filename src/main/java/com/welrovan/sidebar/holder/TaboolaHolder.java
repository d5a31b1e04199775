/*
 * Hosts a content widget inside a list row, with a fail view that is shown in its place when
 * loading fails. The constructor configures the widget, starts a fetch with the widget hidden, and
 * registers the holder for load events. onTaboolaDidReceiveAd reveals the widget and hides the
 * fail view, and onTaboolaDidFailAd does the reverse. lastRefreshTime, set at construction and on
 * each refresh, lets refreshIfStale reload the widget only when more than ten minutes have passed.
 */
package com.welrovan.sidebar.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.p.ad.NewsAdActivity;
import com.welrovan.plauncher.R;
import com.cyratra.android.TaboolaWidget;
import com.cyratra.android.listeners.TaboolaDetectAdEventsListener;
import com.cyratra.android.utils.SdkDetailsHelper;

import java.util.HashMap;

public class TaboolaHolder extends RecyclerView.ViewHolder implements TaboolaDetectAdEventsListener {
    private TaboolaWidget widget;
    private View loadFailView;
    /**
     * Holds milliseconds from System.currentTimeMillis. After a failure it is -1, so the next
     * refreshIfStale call always refreshes.
     */
    private long lastRefreshTime;

    public TaboolaHolder(View view) {
        super(view);
        // a tap on the feed's row opens the same feed as a page
        view.setOnClickListener(v -> NewsAdActivity.startActivity(v.getContext()));
        this.widget = (TaboolaWidget) view.findViewById(R.id.taboola_view);
        this.loadFailView = view.findViewById(R.id.loading_fail);
        // If the layout has no widget, the row keeps only its click listener and fail view.
        if (this.widget != null) {
            this.widget.setPublisher("YOUR_PUBLISHER_ID")
                    .setPageType("homepage")
                    .setPageUrl("public-web-url-which-reflects-the-current-content")
                    .setPlacement("Below Homepage Thumbnails App")
                    .setMode("alternating-thumbnails-a")
                    .setTargetType("mix")
                    .setInterceptScroll(true);
            // The widget's height is set to twice the display height, on the widget's own params
            // object.
            this.widget.getLayoutParams().height = SdkDetailsHelper.getDisplayHeight(this.widget.getContext()) * 2;
            HashMap<String, String> extraProperties = new HashMap<>();
            extraProperties.put("useOnlineTemplate", "true");
            this.widget.setExtraProperties(extraProperties);
            this.widget.fetchContent();
            // The widget stays hidden until onTaboolaDidReceiveAd makes it visible.
            this.widget.setVisibility(View.INVISIBLE);
            this.widget.setTaboolaDetectAdEventsListener(this);
        }
        this.lastRefreshTime = System.currentTimeMillis();
    }

    public void refreshIfStale() {
        if (this.widget != null) {
            long now = System.currentTimeMillis();
            // 600000 ms is ten minutes. If the last refresh was at time t, a call at t+600001
            // refreshes and a call at exactly t+600000 does not. After a failure, now minus -1
            // always exceeds the limit.
            if (now - this.lastRefreshTime > 600000) {
                this.widget.refresh();
                this.lastRefreshTime = now;
            }
        }
    }

    @Override
    public void onTaboolaDidFailAd(String reason) {
        this.loadFailView.setVisibility(View.VISIBLE);
        this.lastRefreshTime = -1;
        if (this.widget != null) {
            this.widget.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onTaboolaDidReceiveAd(TaboolaWidget taboolaWidget) {

        if (this.widget != null) {
            // Sets visibility only when the widget is not already visible; the fail view is hidden
            // each time.
            if (this.widget.getVisibility() != View.VISIBLE) {
                this.widget.setVisibility(View.VISIBLE);
            }
            this.loadFailView.setVisibility(View.GONE);
        }
    }
}
