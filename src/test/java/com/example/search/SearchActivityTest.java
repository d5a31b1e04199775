/*
 * Robolectric tests cover the search page. They search installed apps by name and by pinyin
 * initials, show recently launched apps, open a web search with the chosen engine, and load the
 * cards only after the storage permission is granted. Cards come first from the stub server and
 * then from file caches, and the card manager reorders and hides cards. SearchRoutes.REQUESTS and
 * QUERIES are static lists shared across tests, so each test compares against a size taken before
 * it acts rather than against absolute counts.
 */
package com.example.search;

import static com.p.launcher.LauncherTest.installApp;
import static com.p.launcher.LauncherTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.p.launcher.BaseTest;
import com.p.launcher.Launcher;
import com.p.launcher.LauncherTest;
import com.welrovan.plauncher.R;
import com.welrovan.stubserver.SearchRoutes;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SearchActivityTest extends BaseTest {
    /** The search page as the launcher's search widget opens it. */
    private static SearchActivity openFromLauncher() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        LauncherTest.idle();
        launcher.startSearch(null, false, null, false);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /**
     * Returns the number of adapter items in the RecyclerView whose view id is list.
     */
    private static int count(SearchActivity activity, int list) {
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void findsInstalledAppsByNameAndPinyinAndRemembersLaunches() {
        installApp("Camera");
        installApp("Calendar");
        installApp("微信", "com.example.wechat", "com.example.wechat.Main");
        SearchActivity search = openFromLauncher();
        shadowOf(search).clearNextStartedActivities();
        EditText box = search.findViewById(R.id.top_content);

        // "ca" matches both Camera and Calendar, and the results panel becomes visible.
        box.setText("ca");
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_result).getVisibility());
        assertEquals(2, count(search, R.id.search_result_list));
        // "wx" are the pinyin initials of 微信, which only the pinyin match can find.
        box.setText("wx");
        RecyclerView results = search.findViewById(R.id.search_result_list);
        assertEquals(1, results.getAdapter().getItemCount());

        // Without a measure and layout pass the RecyclerView has no child views, so getChildAt(0)
        // would be null.
        results.measure(0, 0);
        results.layout(0, 0, 1000, 1000);
        results.getChildAt(0).performClick();
        assertEquals("com.example.wechat.Main", shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // After the launch, a newly opened page lists 微信 first among the recent apps.
        SearchActivity again = openFromLauncher();
        RecyclerView recents = again.findViewById(R.id.recent_apps_content);
        recents.measure(0, 0);
        recents.layout(0, 0, 1000, 1000);
        assertEquals("微信", ((TextView) recents.getChildAt(0).findViewById(R.id.search_item_text)).getText().toString());
    }

    @Test
    public void webSearchOpensTheChosenEngineAndLogsTheQuery() throws InterruptedException {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        // The style button opens the engine panel, and checking a radio button saves the engine
        // under "engine_style".
        search.findViewById(R.id.top_search_style).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_engine).getVisibility());
        ((RadioGroup) search.findViewById(R.id.radiogroup)).check(R.id.rb_2);
        assertEquals("bing", search.getSharedPreferences("engine_style", 0).getString("engine_style", null));
        // While the panel is open, back only closes it and does not finish the page.
        search.onBackPressed();
        assertEquals(View.GONE, search.findViewById(R.id.search_engine).getVisibility());
        assertFalse(search.isFinishing());

        ((EditText) search.findViewById(R.id.top_content)).setText("cats & dogs");
        search.findViewById(R.id.top_search).performClick();
        Intent browse = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // The browser URL encodes the query with %20 for spaces, while the logged query uses form
        // encoding with "+". So "cats & dogs" becomes "cats%20%26%20dogs" in the URL and
        // "cats+%26+dogs" in the log.
        assertEquals("http://bing.com/search?q=cats%20%26%20dogs", browse.getDataString());
        waitFor(() -> !SearchRoutes.QUERIES.isEmpty()
                && SearchRoutes.QUERIES.get(SearchRoutes.QUERIES.size() - 1).contains("search_key=cats+%26+dogs"));

        // With the panel closed, back empties the box and finishes the page.
        search.onBackPressed();
        assertEquals("", ((EditText) search.findViewById(R.id.top_content)).getText().toString());
        assertTrue(search.isFinishing());
    }

    @Test
    public void cardsLoadAfterTheStoragePermissionFromServerThenFromCache() throws InterruptedException {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        int before = SearchRoutes.REQUESTS.size();
        // Idling 200 ms lets the page ask for storage with request code 1. No server request is
        // made before the grant.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, shadowOf(search).getLastRequestedPermission().requestCode);
        assertEquals(before, SearchRoutes.REQUESTS.size());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // 0 is PackageManager.PERMISSION_GRANTED. The result triggers the card loads, which end
        // with 2 news items, 3 top sites, 6 hot words and a sentence from the stub.
        search.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        waitFor(() -> count(search, R.id.news_content) == 2 && count(search, R.id.top_sites_content) == 3
                && count(search, R.id.hotword) == 6 && ((TextView) search.findViewById(R.id.tv_sentense)).length() > 0);
        assertEquals("Stay hungry, stay foolish.", ((TextView) search.findViewById(R.id.tv_sentense)).getText().toString());
        // At least one card request carries a country parameter.
        assertTrue(SearchRoutes.REQUESTS.subList(before, SearchRoutes.REQUESTS.size()).stream().anyMatch(r -> r.contains("country=")));

        // the next batch of hot words follows the first, none repeated
        assertEquals("weather", search.shownHotWords.get(0).word);
        // The refresh button replaces the shown batch, so "science" now heads the list.
        search.findViewById(R.id.hotword_refresh_content).performClick();
        assertEquals("science", search.shownHotWords.get(0).word);

        // a second page reads the caches; a reconnect reloads what is missing
        int loaded = SearchRoutes.REQUESTS.size();
        SearchActivity cached = Robolectric.setupActivity(SearchActivity.class);
        waitFor(() -> count(cached, R.id.news_content) == 2 && count(cached, R.id.top_sites_content) == 3);
        // An unchanged request count shows that the second page filled its news and top sites from
        // the caches.
        assertEquals(loaded, SearchRoutes.REQUESTS.size());
        // Deleting News.txt leaves the news uncached. The connectivity broadcast then makes the
        // page fetch news again and rewrite the file.
        assertTrue(new File(cached.getFilesDir(), "News.txt").delete());
        cached.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        cached.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        waitFor(() -> SearchRoutes.REQUESTS.size() > loaded && new File(cached.getFilesDir(), "News.txt").exists());

        // more news
        cached.findViewById(R.id.ripple_view_more).performClick();
        Intent more = shadowOf(cached).getNextStartedActivity();
        assertEquals(MoreNewsActivity.class.getName(), more.getComponent().getClassName());
        MoreNewsActivity page = Robolectric.buildActivity(MoreNewsActivity.class, more).setup().get();
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.more_news_list)).getAdapter().getItemCount());
    }

    @Test
    public void cardManagerReordersAndHidesCards() {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        // The management entry starts CardManager, and its result is handed back below through
        // receiveResult.
        search.findViewById(R.id.ripple_viewgroup).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        CardManager manager = Robolectric.buildActivity(CardManager.class, intent).setup().get();
        ViewGroup rows = manager.findViewById(R.id.card_list);
        rows.getChildAt(3).findViewById(R.id.card_up).performClick();   // news above top sites
        rows.getChildAt(1).findViewById(R.id.card_show).performClick(); // hide hot words
        shadowOf(search).receiveResult(intent, manager.RESULT_OK, shadowOf(manager).getResultIntent());

        // The same order appears on the page that got the result and on a freshly created page, so
        // the new order is applied at once and also saved.
        for (SearchActivity page : new SearchActivity[]{search, Robolectric.setupActivity(SearchActivity.class)}) {
            ViewGroup cards = page.findViewById(R.id.ll_content);
            ArrayList<Object> tags = new ArrayList<>();
            for (int i = 0; i < cards.getChildCount(); i++) {
                tags.add(cards.getChildAt(i).getTag());
            }
            assertEquals("[sentence, recent_apps, news, top_sites, statement, card_management]", tags.toString());
        }
        assertNull(search.findViewById(R.id.ll_content).findViewWithTag("hotword"));
        // The layout is kept in the "card" shared preferences.
        assertNotEquals(0, search.getSharedPreferences("card", 0).getAll().size());
    }
}
