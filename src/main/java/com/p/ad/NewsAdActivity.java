/*
 * Shows a Taboola content feed in an activity with a toolbar. onCreate sets up the toolbar and
 * status bar color, configures the widget and starts fetching content. Load results arrive as
 * taboolaDidFailAd and taboolaDidReceiveAd calls through the notification receiver, which is
 * attached in onResume and detached in onPause. Those calls switch the loading and failure views.
 */
package com.p.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welrovan.plauncher.R;
import com.p.launcher.Utilities;
import com.cyratra.android.TaboolaWidget;
import com.cyratra.android.globalNotifications.GlobalNotificationReceiver;
import com.cyratra.android.utils.SdkDetailsHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class NewsAdActivity extends AppCompatActivity implements GlobalNotificationReceiver.OnGlobalNotificationsListener {


    /**
     * The new-task flag lets callers start this from a context that is not an activity.
     */
    public static void startActivity(final Context context) {
        Intent intent = new Intent(context, NewsAdActivity.class);
        context.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    TaboolaWidget taboolaWidget;
    View loadingView;
    View loadFailView;
    GlobalNotificationReceiver notificationReceiver = new GlobalNotificationReceiver();

    /**
     * The identity check ignores events for any other widget; for this one the spinner is hidden
     * and the failure view shown.
     */
    public void taboolaDidFailAd(final TaboolaWidget taboolaWidget, final String reason) {
        String message = "taboolaDidFailAd() called with: taboolaWidget = [" + taboolaWidget + "], reason = [" + reason + "]";

        if (this.taboolaWidget == taboolaWidget) {
            loadingView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only hides the loading view; the failure view keeps the visibility the layout gave it.
     */
    public void taboolaDidReceiveAd(final TaboolaWidget taboolaWidget) {
        String message = "taboolaDidReceiveAd() called with: taboolaWidget = [" + taboolaWidget + "]";

        if (this.taboolaWidget == taboolaWidget) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_ad_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        loadingView = findViewById(R.id.loading);
        loadFailView = findViewById(R.id.loading_fail);
        setSupportActionBar(toolbar);

        // Below API 21 the status bar is tinted through Utilities; from 21 the window draws the
        // bar background itself, which needs the translucent flag cleared.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            Utilities.setStatusColor(this, androidx.core.content.ContextCompat.getColor(this, R.color.theme_color_primary));
        }

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_color_primary_dark));
        }

        taboolaWidget = findViewById(R.id.taboola_view);
        taboolaWidget.setPublisher("olauncher-app-android")
                .setPageType("homepage")
                .setPageUrl("public-web-url-which-reflects-the-current-content")
                .setPlacement("Below Homepage Thumbnails App")
                .setMode("alternating-thumbnails-a")
                .setTargetType("mix").setInterceptScroll(true);

        // The widget is made twice the display height tall, e.g. 3840 px on a 1920 px display.
        taboolaWidget.getLayoutParams().height = SdkDetailsHelper.getDisplayHeight(taboolaWidget.getContext()) * 2;

        Map<String, String> extraProperties = new HashMap<>();
        extraProperties.put("useOnlineTemplate", "true");
        taboolaWidget.setExtraProperties(extraProperties);

        // Results arrive through the notification receiver, which is only registered between
        // onResume and onPause; events outside that time do not reach taboolaDidFailAd or
        // taboolaDidReceiveAd.
        taboolaWidget.fetchContent();
        // User actions are received and ignored.
        taboolaWidget.setTaboolaUserActionListener(new com.cyratra.android.listeners.TaboolaUserActionListener() {
            @Override
            public void onUserAction(int i, String s) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's home button acts as back, and the item is still passed to the superclass.
        if (menuItem.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume: the analytics session is paused and both the listener and the
        // receiver are detached.
        MobclickAgent.onPause(this);
        notificationReceiver.unregisterNotificationsListener();
        notificationReceiver.unregisterReceiver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        notificationReceiver.registerNotificationsListener(this);
        notificationReceiver.registerReceiver(this);
    }
}
