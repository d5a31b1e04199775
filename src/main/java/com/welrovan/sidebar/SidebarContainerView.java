/*
 * Builds the launcher sidebar: init inflates the layout, adjusts the mask and bottom spacer for
 * the background style, fills one shared list of tool bubbles and one list of news items, and
 * wraps both in adapters shown by a vertical RecyclerView. The tool list holds five built-in tools
 * followed by up to five saved app shortcuts, matched to installed launcher activities by label. A
 * broadcast receiver registered in init rebuilds the tools, toggles news or refreshes eye
 * protection. News comes from the cached News.txt or, when that is empty or expired, from
 * NewsLoadTask, which rewrites the cache before the adapter reloads it. Owners call onSidebarShown
 * and onSidebarHidden as visibility changes, and unregister when the view is discarded.
 */
package com.welrovan.sidebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.plauncher.R;
import com.welrovan.sidebar.adapter.AdapterCallback;
import com.welrovan.sidebar.adapter.SidebarAdapter;
import com.welrovan.sidebar.adapter.ToolsAdapter;
import com.welrovan.sidebar.holder.MemoryCleanHolder;
import com.welrovan.sidebar.holder.TaboolaHolder;
import com.welrovan.sidebar.utils.SidebarUtils;
import com.tencent.mmkv.MMKV;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SidebarContainerView extends LinearLayout {

    public static boolean loadNewsEnabled = true;
    private View bottomView;
    private View maskView;
    private BroadcastReceiver receiver;
    private int backgroundStyle;
    private View rootView;
    public RecyclerView siderList;
    private List<NewsItem> newsItems = new ArrayList();
    private List<BubbleTextView> bubbleViews = new ArrayList();
    private SharedPreferences prefs;
    private boolean loadNews = true;
    private Bundle settings;

    /**
     * Field initializers run after the LinearLayout constructor, so getResources() already works
     * here. Both icon arrays follow the order of toolLabels. Entry 0 is also the size reference
     * read in createAppTool.
     */
    Drawable[] defaultIcons = {
            getResources().getDrawable(R.drawable.common_light_off),
            getResources().getDrawable(R.drawable.sidebar_tools_camera),
            getResources().getDrawable(R.drawable.sidebar_tools_calculator),
            getResources().getDrawable(R.drawable.sidebar_tools_ring),
            getResources().getDrawable(R.drawable.sidebar_tools_eye_protection)};

    Drawable[] alternateIcons = {
            getResources().getDrawable(R.drawable.common_light_off2),
            getResources().getDrawable(R.drawable.sidebar_tools_camera2),
            getResources().getDrawable(R.drawable.sidebar_tools_calculator2),
            getResources().getDrawable(R.drawable.sidebar_tools_ring2),
            getResources().getDrawable(R.drawable.sidebar_tools_eye_protection2)};

    /**
     * init replaces this five-slot array with defaultIcons or alternateIcons, so the array
     * allocated here is never read.
     */
    Drawable[] currentIcons = new Drawable[5];

    /**
     * The index in this array is the tool's position in bubbleViews. Position 0, the torch, is the
     * only entry whose icon the receiver redraws from saved state.
     */
    int[] toolLabels = {R.string.tool_torch, R.string.tool_camera, R.string.tool_calc, R.string.tool_alarm, R.string.tool_eye_protect};

    ToolsAdapter toolsAdapter;
    AdapterCallback newsAdapter;
    SidebarAdapter mainAdapter;

    public SidebarContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The flag is stored under sidebar_night_key before init runs, and SiderBarConfigActivity
     * reads that key to pick its night theme.
     */
    public SidebarContainerView(Context context, boolean desktopTransparent) {
        super(context);

        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.putBoolean("sidebar_night_key", desktopTransparent);
        init(context);
    }

    /**
     * The order is required: bubbleViews and settings must be filled before the adapters are
     * built, and the adapters before loadNews touches mainAdapter. The receiver is registered
     * before toolsAdapter exists, which is why it tests toolsAdapter for null.
     */
    private void init(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.sidebar_activity, null);

        siderList = rootView.findViewById(R.id.sider_list);
        backgroundStyle = SiderBarConfigActivity.getBackgroundStyle(context);
        // Styles 1, 3 and 4 leave the sidebar see-through. Any other style shows the mask layer
        // over an opaque white background. getBackgroundStyle reports a stored 3 as 1.
        if (backgroundStyle != 1 && backgroundStyle != 3 && backgroundStyle != 4) {

            maskView = rootView.findViewById(R.id.mask_layer_view);
            maskView.setVisibility(View.VISIBLE);
            rootView.setBackgroundColor(0xffffffff);
        }

        bottomView = rootView.findViewById(R.id.bottom_view);
        // The spacer takes the platform navigation bar height, looked up by name as the dimen
        // navigation_bar_height in the android package.
        if (Prefs.hasNavigationBar(rootView.getContext())) {
            ViewGroup.LayoutParams layoutParams = bottomView.getLayoutParams();

            Resources resources = rootView.getContext().getResources();
            layoutParams.height = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height",
                    "dimen", "android"));
            bottomView.setLayoutParams(layoutParams);
        }
        // This uses the same style set as the mask test, so see-through styles also drop the
        // bottom spacer.
        if (backgroundStyle == 1 || backgroundStyle == 3 || backgroundStyle == 4)
            bottomView.setVisibility(GONE);

        // MMKV implements SharedPreferences. The same sidebar_pref store holds load_news,
        // light_on_off and the saved_tool_N slots.
        prefs = MMKV.mmkvWithID("sidebar_pref", Context.MODE_PRIVATE);

        loadNews = prefs.getBoolean("load_news", true);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_tools_view");
        filter.addAction("action_update_tools_view_eye_protection");
        filter.addAction("action_update_loading_news");
        // The action is prefixed with this package's name, so it only matches broadcasts that
        // build the same name.
        filter.addAction(getContext().getPackageName() + "_action_wallpaper_change");
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        if (backgroundStyle == 4) {
            currentIcons = alternateIcons;
        } else {
            currentIcons = defaultIcons;
        }

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean flashlightOn;
                // This rebuilds the whole tool list and installs a new SidebarAdapter, then
                // returns early. It therefore skips the setShowNews and notify steps at the end.
                if (toolsAdapter != null && TextUtils.equals(intent.getAction(), "action_update_tools_view")) {
                    // Clearing first keeps the five built-in tools from being appended a second
                    // time to the shared list.
                    bubbleViews.clear();

                    MMKV mmkv = MMKV.mmkvWithID("sidebar_pref");
                    flashlightOn = mmkv.getBoolean("light_on_off", false);
                    int position;
                    int style = SiderBarConfigActivity.getBackgroundStyle(context);

                    for (position = 0; position < toolLabels.length; ++position) {
                        BubbleTextView bubbleView = new BubbleTextView(context);
                        bubbleView.setText(toolLabels[position]);


                        // Only the torch icon reflects the light_on_off flag. Style 4 uses the
                        // variant icon set, matching alternateIcons.
                        if (position == 0) {
                            Drawable drawable;
                            if (style == 4) {
                                drawable = flashlightOn ? ContextCompat.getDrawable(context, R.drawable.common_light_on2)
                                        : ContextCompat.getDrawable(context, R.drawable.common_light_off2);
                            } else {
                                drawable = flashlightOn ? ContextCompat.getDrawable(context, R.drawable.common_light_on)
                                        : ContextCompat.getDrawable(context, R.drawable.common_light_off);
                            }
                            bubbleView.setCompoundDrawables(null, drawable, null, null);
                        } else {
                            bubbleView.setCompoundDrawables(null, currentIcons[position], null, null);
                        }

                        bubbleViews.add(bubbleView);
                    }

                    // A saved label with no installed launcher app is deleted from the store, so
                    // later rebuilds stop looking for it.
                    ArrayList<String> apps = SidebarContainerView.loadSavedTools(context);
                    if (apps.size() > 0) {
                        Iterator iterator = apps.iterator();

                        while (iterator.hasNext()) {
                            String appLabel = (String) iterator.next();
                            BubbleTextView bubbleView = createAppTool(context, appLabel);
                            if (bubbleView != null) {
                                bubbleViews.add(bubbleView);
                            } else {
                                removeSavedTool(appLabel);
                            }
                        }
                    }
                    // settings is assigned in init, so the empty-country branch only covers a
                    // broadcast that arrives before then.
                    if (settings != null) {
                        mainAdapter = new SidebarAdapter(context, toolsAdapter, newsAdapter,
                                newsItems, bubbleViews, settings.getString("country"), loadNews);
                    } else {
                        mainAdapter = new SidebarAdapter(context, toolsAdapter, newsAdapter,
                                newsItems, bubbleViews, "", loadNews);
                    }
                    siderList.setAdapter(mainAdapter);
                    return;

                } else if (TextUtils.equals(intent.getAction(),
                        "action_update_loading_news")) {
                    loadNews = prefs.getBoolean("load_news", true);
                    if (loadNews) {
                        loadNews(context);
                    }
                } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    // ACTION_CLOSE_SYSTEM_DIALOGS carries a reason extra. Only the home-key reason
                    // re-reads load_news. Other reasons, such as the recent-apps key, return with
                    // no change.
                    String reason = intent.getStringExtra("reason");
                    if (!"homekey".equals(reason)) {
                        return;
                    }
                    loadNews = prefs.getBoolean("load_news", true);
                } else {
                    if (TextUtils.equals(intent.getAction(), getContext().getPackageName() + "_action_wallpaper_change")) {
                        // The style is read and discarded, and the adapter is left untouched.
                        SiderBarConfigActivity.getBackgroundStyle(context);
                        return;
                    }
                    if (toolsAdapter != null && TextUtils.equals(intent.getAction(), "action_update_tools_view_eye_protection")) {
                        toolsAdapter.refreshItems();
                    }
                    return;
                }
                // Only the loading-news and home-key branches reach this point.
                mainAdapter.setShowNews(loadNews);
                mainAdapter.notifyDataSetChanged();
            }
        };
        // Android requires unregisterReceiver on the same context that registered the receiver, so
        // callers must pass that context to unregister.
        context.registerReceiver(receiver, filter);

        // On first build every tool uses its currentIcons entry, so the torch starts with its off
        // icon whatever light_on_off holds.
        for (int i = 0; i < toolLabels.length; ++i) {
            BubbleTextView bubbleView = new BubbleTextView(context);
            bubbleView.setText(toolLabels[i]);
            bubbleView.setCompoundDrawables(null, currentIcons[i], null, null);
            bubbleView.context = context;
            bubbleViews.add(bubbleView);
        }

        ArrayList<String> apps = SidebarContainerView.loadSavedTools(context);
        if (apps.size() > 0) {
            Iterator iterator = apps.iterator();

            while (iterator.hasNext()) {
                String appLabel = (String) iterator.next();
                BubbleTextView bubbleView = createAppTool(context, appLabel);
                if (bubbleView != null) {
                    bubbleViews.add(bubbleView);
                } else {
                    removeSavedTool(appLabel);
                }
            }
        }
        // The country is lowercased, so a locale of en_US gives "us". A locale with no country
        // gives "", and loadNews then does nothing.
        settings = new Bundle();
        Locale locale = getResources().getConfiguration().locale;
        String country = locale.getCountry();
        settings.putString("country", country.toLowerCase());

        // The three adapters share the same bubbleViews and newsItems lists built above.
        toolsAdapter = new ToolsAdapter(context, bubbleViews);
        newsAdapter = new AdapterCallback(context, newsItems, settings.getString("country"));
        mainAdapter = new SidebarAdapter(context, toolsAdapter, newsAdapter, newsItems, bubbleViews,
                settings.getString("country"), loadNews);

        // The adapter stays in its loading state until a cache read or NewsLoadTask.onPostExecute
        // calls setLoading(false).
        mainAdapter.setLoading(true);
        siderList.setAdapter(mainAdapter);
        siderList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mainAdapter.setParentView(rootView);
        if (loadNews) {
            loadNews(context);
        }
    }

    /**
     * The work runs only when settings is null or has a non-empty country. Any exception is
     * printed and otherwise ignored, leaving the adapter as it was.
     */
    private void loadNews(Context context) {
        try {
            if (settings == null || !TextUtils.isEmpty(settings.getString("country"))) {

                String newsContent = SidebarUtils.readFile(context, "News.txt");
                // A network fetch runs when the cache is empty or SidebarUtils reports it expired.
                // Otherwise the cached text is parsed right away on the calling thread.
                if (TextUtils.isEmpty(newsContent) || SidebarUtils.isNewsExpired(context)) {
                    new NewsLoadTask().execute("http://203.0.113.10:8002/news/news.php");
                } else {
                    // newsItems is pointed at the freshly parsed list, and the adapter is handed
                    // that new list through setNewsItems.
                    newsItems.clear();
                    newsItems = Prefs.parseNews(newsContent, settings.getString("country"));
                    mainAdapter.setLoading(false);
                    mainAdapter.setNewsItems(newsItems);
                    mainAdapter.notifyDataSetChanged();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The method scans launcher activities and returns a bubble for the first one whose label
     * equals appLabel, or null if none matches. The bubble carries the activity's package and
     * class names.
     */
    private BubbleTextView createAppTool(Context context, String appLabel) {
        PackageManager manager = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List apps = manager.queryIntentActivities(mainIntent, 1);
        Iterator iterator = apps.iterator();

        while (iterator.hasNext()) {
            ResolveInfo app = (ResolveInfo) iterator.next();

            String curAppLabel = app.loadLabel(manager).toString();
            if (TextUtils.equals(appLabel, curAppLabel)) {
                BubbleTextView bubbleView = new BubbleTextView(context, app.activityInfo.packageName, app.activityInfo.name);
                bubbleView.setText(app.loadLabel(manager));
                Drawable icon = app.loadIcon(manager);
                int intrinsicWidth = defaultIcons[0].getIntrinsicWidth();
                int intrinsicHeight = defaultIcons[0].getIntrinsicHeight();

                Bitmap bitmap;
                // A BitmapDrawable's own bitmap is reused. Any other drawable is drawn once at its
                // intrinsic size onto a new bitmap.
                if (icon instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) icon).getBitmap();
                } else {
                    int width = icon.getIntrinsicWidth();
                    int height = icon.getIntrinsicHeight();

                    // A fully opaque icon needs no alpha channel, so the cheaper RGB_565 format is
                    // used. Otherwise ARGB_8888 keeps transparency.
                    Bitmap.Config config = icon.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                    bitmap = Bitmap.createBitmap(width, height, config);
                    Canvas canvas = new Canvas(bitmap);
                    icon.setBounds(0, 0, width, height);
                    icon.draw(canvas);

                }
                Drawable drawable = new BitmapDrawable(bitmap);
                icon.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                bubbleView.setCompoundDrawables(null, drawable, null, null);
                return bubbleView;
            }
        }

        return null;
    }

    /**
     * Every slot from saved_tool_0 to saved_tool_4 holding this label is removed, with a commit
     * after each removal, so duplicates are all cleared.
     */
    public void removeSavedTool(String appLabel) {
        MMKV mmkv = MMKV.mmkvWithID("sidebar_pref");

        for (int i = 0; i < 5; ++i) {
            String spLabel = mmkv.getString("saved_tool_" + String.valueOf(i), null);
            if (TextUtils.equals(spLabel, appLabel)) {
                mmkv.remove("saved_tool_" + String.valueOf(i));
                mmkv.commit();
            }
        }

    }


    /**
     * The five slots are read in order and empty or missing ones are skipped. For example, labels
     * in slots 0 and 3 give a two-item list in that order.
     */
    public static ArrayList<String> loadSavedTools(Context context) {
        ArrayList<String> list = new ArrayList();
        MMKV mmkv = MMKV.mmkvWithID("sidebar_pref");

        for (int i = 0; i < 5; ++i) {
            String spLabel = mmkv.getString("saved_tool_" + String.valueOf(i), null);
            if (!TextUtils.isEmpty(spLabel)) {
                list.add(spLabel);
            }
        }

        return list;
    }

    public View getSidebarView() {
        return this.rootView;
    }

    /**
     * The list scrolls to the top first, because findViewHolderForAdapterPosition returns null for
     * rows that are not laid out. The fixed positions are memory clean at 2, battery at 3, storage
     * at 4 and Taboola at 6. A null holder fails the instanceof test and is skipped.
     */
    public void onSidebarShown() {
        if (mainAdapter != null) {
            siderList.scrollToPosition(0);

            RecyclerView.ViewHolder viewHolder = siderList.findViewHolderForAdapterPosition(2);
            if (viewHolder instanceof MemoryCleanHolder) {
                ((MemoryCleanHolder) viewHolder).getCleanToolView().resume();
            }

            // bound battery and storage holders must carry a tool view
            viewHolder = siderList.findViewHolderForAdapterPosition(3);
            if (viewHolder instanceof BatteryHolder && ((BatteryHolder) viewHolder).getBatteryTool() == null) {
                throw new NullPointerException();
            }

            viewHolder = siderList.findViewHolderForAdapterPosition(4);
            if (viewHolder instanceof StorageHolder && ((StorageHolder) viewHolder).getStorageTool() == null) {
                throw new NullPointerException();
            }

            viewHolder = siderList.findViewHolderForAdapterPosition(6);
            if (viewHolder instanceof TaboolaHolder) {
                ((TaboolaHolder) viewHolder).refreshIfStale();
            }
        }
    }

    /**
     * The memory, battery and storage tools resumed in onSidebarShown are paused here. The Taboola
     * row needs no matching call.
     */
    public void onSidebarHidden() {
        if (mainAdapter != null) {
            RecyclerView.ViewHolder viewHolder = siderList.findViewHolderForAdapterPosition(2);
            if (viewHolder instanceof MemoryCleanHolder) {
                ((MemoryCleanHolder) viewHolder).getCleanToolView().pause();
            }

            viewHolder = siderList.findViewHolderForAdapterPosition(3);
            if (viewHolder instanceof BatteryHolder) {
                ((BatteryHolder) viewHolder).getBatteryTool().pause();
            }

            viewHolder = siderList.findViewHolderForAdapterPosition(4);
            if (viewHolder instanceof StorageHolder) {
                ((StorageHolder) viewHolder).getStorageTool().pause();
            }
        }

    }

    public void unregister(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * doInBackground only writes the fetched text to News.txt. onPostExecute, on the main thread,
     * re-reads the file. A failed fetch therefore shows whatever was cached before, or keeps the
     * loading state if nothing was.
     */
    class NewsLoadTask extends AsyncTask<String, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(String... urls) {
            BufferedReader reader = null;

            URL url = null;
            try {
                if (settings != null) {
                    // Prefs.buildUrl adds the settings bundle, such as the country, to the base
                    // address. Exceptions while building the URL are swallowed.
                    url = Prefs.buildUrl(urls[0], settings);
                } else {
                    url = new URL(urls[0]);
                }
            } catch (Exception e) {
            }
            InputStream is = null;

            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                // The connect timeout is 12 seconds and the read timeout 10 seconds. A timeout
                // lands in the inner catch, so the cache is not rewritten.
                conn.setConnectTimeout(12000);
                conn.setReadTimeout(10000);

                // Both headers ask any cache along the way for a fresh copy, covering HTTP/1.1 and
                // older HTTP/1.0 caches.
                conn.addRequestProperty("Cache-Control", "no-cache,max-age=0");
                conn.addRequestProperty("Pragma", "no-cache");
                try {
                    conn.setRequestMethod("GET");
                    conn.connect();
                    is = conn.getInputStream();

                    StringBuffer buffer = new StringBuffer();

                    reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                    String line;
                    // readLine strips line terminators, so the stored content is all the lines
                    // joined with no newlines.
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    String content = new String(buffer);
                    SidebarUtils.writeFile(getContext(), content, "News.txt");

                } catch (Exception e) {
                }

            } catch (Exception e) {
            } finally {
                // The stream, the reader and the connection are each released separately, and
                // close errors are ignored, so one failure does not stop the others.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }

                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {

                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }

            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            String newsContent = SidebarUtils.readFile(getContext(), "News.txt");
            if (!TextUtils.isEmpty(newsContent)) {
                newsItems.clear();
                newsItems = Prefs.parseNews(newsContent, settings.getString("country"));
                mainAdapter.setLoading(false);
                mainAdapter.setNewsItems(newsItems);
                mainAdapter.notifyDataSetChanged();
            }

        }

    }
}
