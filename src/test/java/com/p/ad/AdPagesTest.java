package com.p.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.p.launcher.BaseTest;
import com.p.launcher.BubbleTextView;
import com.p.launcher.Launcher;
import com.p.launcher.LauncherTest;
import com.p.launcher.SuggestAppInfo;
import com.welrovan.plauncher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class AdPagesTest extends BaseTest {
    private static Launcher startLauncher() {
        return LauncherTest.startLauncher();
    }

    private static void idle() {
        LauncherTest.idle();
    }

    private static void collect(View view, List<BubbleTextView> out) {
        if (view instanceof BubbleTextView && view.getTag() instanceof SuggestAppInfo) {
            out.add((BubbleTextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void drawerShowsTwoRecommendedAppsWithCachedIconsAndOpensTheStore() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StringBuilder json = new StringBuilder("[");
        File dir = new File(app.getCacheDir(), "recent_cache");
        dir.mkdirs();
        for (String key : new String[] {"a", "b", "c"}) {
            json.append("{\"icon_url\":\"http://203.0.113.5/icons/").append(key).append(".png\",\"key\":\"").append(key)
                    .append("\",\"title\":\"Rec ").append(key).append("\",\"market_url\":\"market://details?id=com.rec.")
                    .append(key).append("\"},");
            try (FileOutputStream out = new FileOutputStream(new File(dir, key + "_recent_icon.png"))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        app.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE).edit()
                .putString("recommend_apps", json.substring(0, json.length() - 1) + "]").commit();

        Launcher launcher = startLauncher();
        launcher.showAppsView(true, false, false);
        idle();
        List<BubbleTextView> suggested = new ArrayList<>();
        collect(launcher.findViewById(R.id.apps_view), suggested);
        assertEquals(2, suggested.size());
        SuggestAppInfo info = (SuggestAppInfo) suggested.get(0).getTag();
        assertEquals(107, info.infoType);
        suggested.get(0).performClick();
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(info.mMarketUrl, store.getDataString());
    }

    @Test
    public void newsPageShowsFailureWhenTheFeedBringsNothing() {
        Launcher launcher = startLauncher();
        NewsAdActivity.startActivity(launcher);
        NewsAdActivity news = Robolectric.buildActivity(NewsAdActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(View.GONE, news.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, news.findViewById(R.id.loading_fail).getVisibility());
    }

    @Test
    public void newsWebPageLoadsTheCountryFeedAndCountsTheFirstJump() {
        Launcher launcher = startLauncher();
        shadowOf(launcher.getSystemService(TelephonyManager.class)).setSimCountryIso("id");
        WebviewActivity.launch(launcher);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        String url = intent.getStringExtra("url_name");
        assertTrue(url.startsWith("http://iflow.ucnews.id/"));
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        ShadowLog.clear();
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(null, page.findViewById(R.id.web_loading));
        shadowOf(web).getWebViewClient().onPageFinished(web, url + "&next");
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream()
                .anyMatch(l -> l.msg.equals("event new_news_inside_click_jump")));
    }

    @Test
    public void rateDialogLaterDismissesAndRateOnlyForwards() {
        Launcher launcher = startLauncher();
        RateDialog dialog = new RateDialog(launcher, R.layout.rate_dialog);
        final int[] clicks = new int[2];
        dialog.setRateListener(v -> clicks[0]++);
        dialog.setLatterListener(v -> clicks[1]++);
        dialog.show();
        dialog.findViewById(R.id.rate).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.latter).performClick();
        assertEquals(1, clicks[0]);
        assertEquals(1, clicks[1]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cleanUpRingLabelsItsSweepAsPercent() {
        ClearAdCircle circle = new ClearAdCircle(startLauncher(), null);
        circle.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        circle.layout(0, 0, 200, 200);
        circle.setProgress(270);
        final List<String> texts = new ArrayList<>();
        circle.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        assertEquals(List.of("75%"), texts);
    }
}
