/*
 * Fills the "Latest" tab with online themes from the cached config and shows them in a grid
 * through ThemeLatestAdapter. show builds the list and the adapter on its first call only, reload
 * refreshes the same list in place, and clearData empties it for teardown. loadThemes parses every
 * config entry, skips themes whose folder already exists and keeps those whose first category is
 * "Latest". It then orders them by the sort mode stored in MMKV under "theme_latest_sort".
 * getSortMode and setSortMode are static, so callers need no instance; ThemeTabActivity reads the
 * mode to preselect its sort dialog.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.Toast;

import com.welrovan.plauncher.R;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.data.ThemeInfo;
import com.welrovan.theme.store.util.FileUtils;
import com.welrovan.theme.store.util.LoadingDialog;
import com.welrovan.theme.store.util.LogUtils;
import com.tencent.mmkv.MMKV;

import app.icon.IconPackLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeLatestView extends TabView {

    private Activity activity;

    private ThemeLatestAdapter adapter;
    private GridView gridView;
    private List<ThemeInfo> themes;
    /**
     * True until the first show() builds the adapter. clearData also sets it to false.
     */
    private boolean needsLoad = true;
    /**
     * Position counter shared by every load of this view. It is never reset, so positions stay
     * unique across reloads.
     */
    private int nextIndex = 0;
    private ProgressDialog loadingDialog;
    Handler handler = new Handler();

    /**
     * Reads the stored mode and defaults to 0 when none is saved. loadThemes shuffles for 0, sorts
     * with ThemeSortComparator for 1, and keeps config order for any other value such as 2.
     */
    public static int getSortMode() {

        MMKV mmkv = MMKV.mmkvWithID("store_pref_file");
        return mmkv.getInt("theme_latest_sort", 0);

    }

    /**
     * Writes and commits the mode to the same MMKV file. The new mode applies on the next
     * loadThemes.
     */
    public static void setSortMode(int mode) {
        MMKV mmkv = MMKV.mmkvWithID("store_pref_file");
        mmkv.putInt("theme_latest_sort", mode);
        mmkv.commit();
    }

    private void inflateLayout() {
        LayoutInflater.from(activity).inflate(R.layout.theme_latest_view, this, true);
    }

    public ThemeLatestView(Context context) {
        super(context);
        // The cast requires that the view be created with an Activity context; any other Context
        // throws ClassCastException.
        this.activity = (Activity) context;
        inflateLayout();
    }

    public ThemeLatestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        inflateLayout();
    }

    public ThemeLatestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (Activity) context;
        inflateLayout();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Must run before show(), because show() configures this grid. ThemeTabActivity calls it
        // right after constructing the view.
        gridView = (GridView) findViewById(R.id.grid_view);
    }

    @Override
    protected void clearData() {
        // After clearData, show() no longer reloads. The view is meant for teardown only.
        needsLoad = false;
        if (themes != null) {
            themes.clear();
        }
        if (adapter != null) {
            adapter.releaseResources();
        }
    }


    @Override
    protected void show() {
        // Only the first call does any work. Later calls from onStart and from page selection do
        // nothing, so refreshing is left to reload().
        if (needsLoad) {
            loadThemes();
            if (adapter != null) {
                adapter.releaseResources();
            }
            adapter = new ThemeLatestAdapter(activity, themes);
            gridView.setNumColumns(activity.getResources().getInteger(R.integer.theme_grid_columns_online));
            gridView.setAdapter(adapter);
            needsLoad = false;
        }
    }

    @Override
    protected void hide() {

    }

    /**
     * Follows the category screen's logic with a five-second timeout and a dialog that can be
     * cancelled but not by touching outside. The list is then reloaded in place and the adapter
     * notified.
     */
    @Override
    public void reload() {
        if (loadingDialog == null) {
            // Throws if called before show() or loadThemes() has created the list.
            if (themes.size() == 0) {
                if (!IconPackLoader.isNetworkConnected(activity)) {
                    Toast.makeText(activity, "Network is not available, please check", Toast.LENGTH_SHORT).show();
                } else {
                    loadingDialog = new LoadingDialog(activity, R.style.ThemeCustomDialog);
                    loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    loadingDialog.setCancelable(true);
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading(ThemeLatestView.this);
                            if (themes != null && themes.size() <= 0) {
                                Toast.makeText(activity, "Time out, please check later", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 5000);
                }
            }
        }

        loadThemes();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Refills themes from the cached config. When config is found, any showing spinner is closed
     * before parsing begins.
     */
    public void loadThemes() {
        if (themes != null) {
            themes.clear();
        } else {
            themes = new ArrayList<ThemeInfo>();
        }

        String configJson = null;
        try {
            configJson = ThemeConfigService.readCachedThemeConfig();
        } catch (Exception e) {

        }
        // A null config leaves the list empty and any spinner open until the timeout task runs.
        if (configJson != null) {


            if (loadingDialog != null && loadingDialog.isShowing()) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            ArrayList<ThemeInfo> totalThemes = new ArrayList<ThemeInfo>();

            try {
                JSONObject jsonObj = new JSONObject(configJson);
                JSONArray themesArray = jsonObj.getJSONArray("themes");
                // Parsing matches ThemeEachCategoryActivity. A malformed entry (a missing preview
                // or category array) aborts the whole load.
                for (int i = 0; i < themesArray.length(); i++) {
                    JSONObject themeInfoObj = themesArray.getJSONObject(i);
                    ThemeInfo themeInfo = new ThemeInfo();
                    themeInfo.name = themeInfoObj.optString("theme_name");
                    themeInfo.dirPath = FileUtils.themeDirName;
                    themeInfo.themeId = themeInfoObj.optInt("theme_id");
                    themeInfo.likeNum = themeInfoObj.optInt("theme_like");
                    themeInfo.zipSize = themeInfoObj.optDouble("zip_size");
                    themeInfo.previews.clear();
                    JSONArray previewArray = themeInfoObj.getJSONArray("theme_preview");
                    for (int j = 0; j < previewArray.length(); j++) {
                        String previewPath = previewArray.getString(j);//从json数据中获取path
                        previewPath = IconPackLoader.encodeUrl(previewPath);
                        themeInfo.previews.add(previewPath);
                    }

                    if (themeInfo.previews.size() > 0) {
                        themeInfo.previewUrl = themeInfo.previews.get(0);
                        LogUtils.log(2, themeInfo.previewUrl);
                    }
                    themeInfo.categoryNames.clear();
                    JSONArray themeArray = themeInfoObj.getJSONArray("category_name");
                    for (int j = 0; j < themeArray.length(); j++) {
                        themeInfo.categoryNames.add(themeArray.getString(j));
                    }
                    if (themeInfo.categoryNames.size() > 0) {
                        themeInfo.categoryName = themeInfo.categoryNames.get(0);
                    }

                    themeInfo.zipUrl = IconPackLoader.encodeUrl(themeInfoObj.optString("zip_url"));
                    themeInfo.online = true;
                    themeInfo.installed = false;
                    themeInfo.packageName = "com.welrovan.theme." + themeInfo.name;

                    // Strip the "com.welrovan.theme." prefix
                    String tName = themeInfo.packageName.substring(19);
                    File iconPackDir = new File(themeInfo.dirPath + tName);
                    if (!iconPackDir.exists()) {
                        themeInfo.position = nextIndex++;
                        totalThemes.add(themeInfo);
                    }
                }

                for (ThemeInfo e : totalThemes) {
                    // Only the first listed category counts here, unlike the category screen,
                    // which checks every category. A theme listed as [Hot, Latest] is left out.
                    if ("Latest".equalsIgnoreCase(e.categoryName)) {
                        themes.add(e);
                    }
                }

                if (themes != null && themes.size() > 0) {
                    // Read on every load, so a changed mode takes effect on the next reload.
                    int sortMode = getSortMode();
                    if (sortMode == 0) {
                        Collections.shuffle(themes);
                    } else if (sortMode == 1) {
                        Collections.sort(themes, new ThemeSortComparator(this));
                    }
                }

                // Notifies the adapter for callers that do not notify it themselves. reload()
                // notifies it again afterwards.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Static helper for the delayed timeout task. It does nothing when no spinner was created.
     */
    static void dismissLoading(ThemeLatestView target) {
        if (target.loadingDialog != null) {
            target.loadingDialog.dismiss();
        }
    }
}
