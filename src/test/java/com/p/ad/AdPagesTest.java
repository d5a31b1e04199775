/*
 * Robolectric tests cover the launcher's promotional pages. Recommended apps are read from a JSON
 * preference and shown in the app drawer with icons from a file cache. Several sidebar rows are
 * checked: a feed row, the news head and the memory card. A rate prompt appears when the user
 * returns home. Launcher start, swipe and idle come from LauncherTest helpers. openSidebar and row
 * turn the sidebar's RecyclerView into clickable row views.
 */
package com.p.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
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

import androidx.recyclerview.widget.RecyclerView;

import com.p.launcher.BaseTest;
import com.p.launcher.BubbleTextView;
import com.p.launcher.Launcher;
import com.p.launcher.LauncherTest;
import com.p.launcher.SuggestAppInfo;
import com.p.launcher.setting.LauncherPrefs;
import com.welrovan.plauncher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class AdPagesTest extends BaseTest {
    private static Launcher startLauncher() {
        return LauncherTest.startLauncher();
    }

    /**
     * Walks the view tree depth first and collects each BubbleTextView tagged with a
     * SuggestAppInfo. A matching view's children are not searched.
     */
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
        // Builds a JSON array with three recommendations, a, b and c. The trailing comma is cut
        // off before the closing bracket is added.
        StringBuilder json = new StringBuilder("[");
        File dir = new File(app.getCacheDir(), "recent_cache");
        dir.mkdirs();
        for (String key : new String[] {"a", "b", "c"}) {
            json.append("{\"icon_url\":\"http://203.0.113.5/icons/").append(key).append(".png\",\"key\":\"").append(key)
                    .append("\",\"title\":\"Rec ").append(key).append("\",\"market_url\":\"market://details?id=com.rec.")
                    .append(key).append("\"},");
            // Each icon is written as <key>_recent_icon.png in cache/recent_cache, where the
            // drawer looks for cached icons.
            try (FileOutputStream out = new FileOutputStream(new File(dir, key + "_recent_icon.png"))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        app.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE).edit()
                .putString("recommend_apps", json.substring(0, json.length() - 1) + "]").commit();

        Launcher launcher = startLauncher();
        launcher.showAppsView(true, false, false);
        LauncherTest.idle();
        List<BubbleTextView> suggested = new ArrayList<>();
        collect(launcher.findViewById(R.id.apps_view), suggested);
        // Three recommendations are stored but only two are shown.
        assertEquals(2, suggested.size());
        SuggestAppInfo info = (SuggestAppInfo) suggested.get(0).getTag();
        assertEquals(107, info.infoType);
        suggested.get(0).performClick();
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Tapping a recommendation opens its market_url with ACTION_VIEW.
        assertEquals(info.mMarketUrl, store.getDataString());
    }

    /** Opens the sidebar with a swipe from the home screen's left edge and waits for its news. */
    private static RecyclerView openSidebar(Launcher launcher) throws InterruptedException {
        LauncherTest.swipeToSidebar(launcher);
        RecyclerView list = launcher.getSidebarView().siderList;
        // Polls at most 300 times at 10 ms, about 3 s, until the list has more than 9 rows. It
        // returns the list even if the news never arrives.
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() <= 9; i++) {
            Thread.sleep(10);
            LauncherTest.idle();
        }
        return list;
    }

    /** Lays the whole list out at once, so that every row has its view. */
    private static View row(RecyclerView list, int position) {
        // Measures the list 4000 px tall with exact specs, so every row is bound.
        // findViewHolderForAdapterPosition returns null for rows that were not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, list.getWidth(), 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void sidebarFeedRowOpensTheNewsPageThatShowsFailureWhenTheFeedBringsNothing() throws Exception {
        Launcher launcher = startLauncher();
        RecyclerView list = openSidebar(launcher);
        // The feed row is the third from the end. The screen it opens must carry
        // FLAG_ACTIVITY_NEW_TASK.
        row(list, list.getAdapter().getItemCount() - 3).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        NewsAdActivity news = Robolectric.buildActivity(NewsAdActivity.class, intent).setup().get();
        LauncherTest.idle();
        // When the feed brings nothing, the loading view is hidden and the failure view is shown.
        assertEquals(View.GONE, news.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, news.findViewById(R.id.loading_fail).getVisibility());
    }

    @Test
    public void sidebarNewsHeadOpensTheWebNewsOfTheCountryAndCountsTheFirstJump() throws Exception {
        Launcher launcher = startLauncher();
        // The SIM country "id" selects the news host, which here ends in ".id".
        shadowOf(launcher.getSystemService(TelephonyManager.class)).setSimCountryIso("id");
        row(openSidebar(launcher), 5).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        String url = intent.getStringExtra("url_name");
        assertTrue(url.startsWith("http://iflow.ucnews.id/"));
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // The log is cleared so that only events from this page are checked.
        ShadowLog.clear();
        // The first finished load removes the loading view from the page.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(null, page.findViewById(R.id.web_loading));
        // A later finish with a different URL counts as a jump inside the news and logs the click
        // event.
        shadowOf(web).getWebViewClient().onPageFinished(web, url + "&next");
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream()
                .anyMatch(l -> l.msg.equals("event new_news_inside_click_jump")));
    }

    @Test
    public void backOnTheHomeScreenTheRatePromptShowsOnceAndRateOpensTheStorePage() {
        // Turning off the welcome flag lets returning home reach the rate prompt.
        LauncherPrefs.putBoolean(RuntimeEnvironment.getApplication(), "pref_first_run_welcome", false);
        ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        LauncherTest.returnToLauncher(home);
        RateDialog dialog = (RateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.rate).performClick();
        // Rate opens the launcher's own store page and dismisses the prompt.
        assertEquals("market://details?id=com.welrovan.plauncher", shadowOf(home.get()).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        // A second return home shows no new dialog, so the latest dialog is still the first
        // prompt.
        LauncherTest.returnToLauncher(home);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void sidebarMemoryCardRingSweepsUpToTheMemoryInUse() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1000 total and 580 available leave 420 in use, which is 42%.
        memory.totalMem = 1000;
        memory.availMem = 580;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        ClearAdCircle circle = row(openSidebar(startLauncher()), 2).findViewById(R.id.clean_circle);
        final List<String> texts = new ArrayList<>();
        // This Canvas records each text drawn and draws nothing, so the ring's label can be read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        // The first draw shows the animation's start, 0%. After 1 s of idling the next draw shows
        // 42%.
        circle.draw(canvas);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        circle.draw(canvas);
        assertEquals(List.of("0%", "42%"), texts);
        assertEquals(152f, (float) circle.animator.getAnimatedValue(), 0f);
    }
}
