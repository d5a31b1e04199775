/*
 * Shows a grid of online themes from one category, whose name comes in the "wallpaper_data" intent
 * extra. loadThemes parses the cached theme config into ThemeInfo records and drops themes whose
 * folder already exists in the local theme directory. It keeps those whose category list matches
 * and puts them into the themes list that ThemeGridAdapter displays. refresh runs that load again;
 * when nothing is cached yet and the network is up, it first shows a spinner with a ten-second
 * timeout. The list object is created once and cleared on every load, so the adapter built in
 * onCreate keeps seeing the same instance.
 */
package com.welrovan.theme.store;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welrovan.plauncher.R;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.data.ThemeInfo;
import com.welrovan.theme.store.util.FileUtils;
import com.welrovan.theme.store.util.ThemeFileUtils;

import app.icon.IconPackLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeEachCategoryActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout finishIcon;
    private GridView gridView;

    private String categoryName;
    private TextView titleText;
    private ThemeGridAdapter adapter;
    /**
     * Shared with the adapter by reference. loadThemes clears and refills it instead of replacing
     * it, so the adapter only needs a notify to pick up changes.
     */
    private List<ThemeInfo> themes;
    /**
     * Raw config text from the last load. It is null when reading the cache threw or returned
     * nothing, and refresh treats null as nothing cached yet.
     */
    private String configJson;
    private BroadcastReceiver themeReceiver;
    /**
     * Source of ThemeInfo.position. It is not reset between loads, so a second load continues the
     * numbering: three themes loaded first get 0, 1 and 2, and the same three loaded again get 3,
     * 4 and 5.
     */
    private int nextIndex = 0;
    /**
     * Spinner created by refresh while it waits for a first config. It is closed by the timeout
     * task or by a later refresh whose load finds config.
     */
    private ProgressDialog loadingDialog;
    Handler handler = new Handler();
    boolean isLoaded;

    /**
     * Rebuilds themes from the cached config. A failed read is swallowed and leaves the list
     * empty. A parsing exception is printed and also leaves the list empty, because the category
     * filter runs only after the whole array has been parsed.
     */
    private void loadThemes() {
        if (themes != null) {
            themes.clear();
        } else {
            themes = new ArrayList<ThemeInfo>();
        }

        // Reset before the read so that a failed read leaves null here, which refresh uses to
        // decide on the spinner.
        configJson = null;
        try{
            configJson=ThemeConfigService.readCachedThemeConfig();
        }catch (Exception s){

        }

        if (configJson != null) {

            ArrayList<ThemeInfo> totalThemes = new ArrayList<ThemeInfo>();

            try {
                JSONObject jsonObj = new JSONObject(configJson);
                JSONArray themesArray = jsonObj.getJSONArray("themes");
                // One malformed entry (a missing "theme_preview" or "category_name" array) throws
                // and aborts the rest of the loop. Themes added before it stay in totalThemes but
                // are never copied into the list, because the filter below is skipped.
                for (int i = 0; i < themesArray.length(); i++) {
                    JSONObject themeInfoObj = themesArray.getJSONObject(i);
                    ThemeInfo themeInfo = new ThemeInfo();
                    themeInfo.name = themeInfoObj.optString("theme_name");
                    themeInfo.dirPath = FileUtils.themeDirName;
                    themeInfo.zipSize = themeInfoObj.optDouble("zip_size");
                    themeInfo.themeId = themeInfoObj.optInt("theme_id");
                    themeInfo.likeNum = themeInfoObj.optInt("theme_like");
                    themeInfo.previews.clear();
                    JSONArray previewArray = themeInfoObj.getJSONArray("theme_preview");
                    for (int j = 0; j < previewArray.length(); j++) {
                        String previewPath = previewArray.getString(j);
                        previewPath = IconPackLoader.encodeUrl(previewPath);
                        themeInfo.previews.add(previewPath);
                    }

                    if (themeInfo.previews.size() > 0) {
                        // Only the first preview is used as the grid thumbnail; a theme with an
                        // empty preview array has none.
                        themeInfo.previewUrl = themeInfo.previews.get(0);
                    }
                    themeInfo.categoryNames.clear();
                    JSONArray themeArray = themeInfoObj.getJSONArray("category_name");
                    for (int j = 0; j < themeArray.length(); j++) {
                        themeInfo.categoryNames.add(themeArray.getString(j));
                    }
                    if (themeInfo.categoryNames.size() > 0) {
                        themeInfo.categoryName = themeInfo.categoryNames.get(0);
                    }
                    themeInfo.newHotTag = themeInfoObj.optInt("new_hot_tag");
                    themeInfo.zipUrl = IconPackLoader.encodeUrl(themeInfoObj.optString("zip_url"));
                    themeInfo.online = true;
                    themeInfo.installed = false;
                    themeInfo.packageName = "com.welrovan.theme." + themeInfo.name;

                    // Strip the "com.welrovan.theme." prefix
                    String themeName = themeInfo.packageName.substring(19);
                    // A theme whose folder already exists is skipped. For theme_name "Ocean" the
                    // path checked is dirPath followed by "Ocean".
                    File iconPackDir = new File(themeInfo.dirPath + themeName);
                    if (!iconPackDir.exists()) {
                        // Positions go only to themes that pass the folder check, in config order.
                        themeInfo.position = nextIndex++;
                        totalThemes.add(themeInfo);
                    }
                }

                for (ThemeInfo e : totalThemes) {
                    // A theme is listed under each of its categories. This is a case-insensitive
                    // match after trimming. A null categoryName (no "wallpaper_data" extra) throws
                    // here and leaves the list empty.
                    for (String name : e.categoryNames) {
                        if (name.equalsIgnoreCase(categoryName.trim())) {
                            themes.add(e);
                            break;
                        }
                    }
                }

                // Shuffle on roughly one load out of four
                int randomNum = new Random().nextInt(4);
                if (randomNum == 0) {
                    Collections.shuffle(themes);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Reloads the list of a screen that already exists. The spinner branch runs only when no
     * spinner has been created, the last load found no config and the list is empty; offline, it
     * shows a toast instead. After ten seconds the posted task closes the spinner and reports a
     * timeout if the list is still empty.
     */
    public void refresh() {
        if (loadingDialog == null) {
            if (configJson == null && themes.size() == 0) {
                if (!IconPackLoader.isNetworkConnected(this)) {
                    Toast.makeText(this, "Network is not available, please check", Toast.LENGTH_SHORT).show();
                } else {
                    loadingDialog = new ProgressDialog(this);
                    loadingDialog.setMessage("Loading...");
                    loadingDialog.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading(ThemeEachCategoryActivity.this);
                            if (themes != null && themes.size() <= 0) {
                                Toast.makeText(ThemeEachCategoryActivity.this, "Time out, please check later", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 10000);
                }
            }
        }
        // The load runs whether or not the spinner was shown. A spinner that is still visible is
        // closed only if this load found config.
        loadThemes();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (loadingDialog != null && loadingDialog.isShowing() && configJson != null) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeFileUtils.init();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_each_category_activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Draw the status bar in the accent color
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
        }

        finishIcon = (LinearLayout) findViewById(R.id.finish_icon);
        titleText = (TextView) findViewById(R.id.wallpaper_each_category_title_text);

        gridView = (GridView) findViewById(R.id.photo_grid);

        // Read as a Serializable extra and cast to String. A missing extra leaves categoryName
        // null, so the title is blank and the filter in loadThemes leaves the list empty.
        categoryName = (String) getIntent().getSerializableExtra("wallpaper_data");
        titleText.setText(categoryName);


        // The first load runs before the adapter is built, so the adapter receives the list
        // instance that later loads refill.
        loadThemes();
        finishIcon.setOnClickListener(this);

        if (adapter != null) {
            adapter.releaseResources();
        }
        adapter = new ThemeGridAdapter(this, themes);
        adapter.setLowQuality(true);
        gridView.setNumColumns(getResources().getInteger(R.integer.theme_grid_columns_online));
        gridView.setAdapter(adapter);

        // One receiver covers both the installed and the uninstalled action. The single
        // unregisterReceiver call in onDestroy removes both registrations.
        themeReceiver = new ThemeChangeReceiver(this);
        registerReceiver(themeReceiver, new IntentFilter("com.welrovan.themeaction_uninstalled_theme"));
        registerReceiver(themeReceiver, new IntentFilter("com.welrovan.themeaction_installed_theme"));
        MobclickThemeReceiver.logEvent(getApplicationContext(), "theme_click_category_para");

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.finish_icon:
                ThemeEachCategoryActivity.this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Empties the shared list and releases the adapter's resources before removing the
        // receiver registered in onCreate.
        super.onDestroy();
        if (themes != null) {
            themes.clear();
        }
        if (adapter != null) {
            adapter.releaseResources();
        }
        unregisterReceiver(themeReceiver);


    }

    /**
     * Static helper that lets the delayed timeout task close the spinner. It does nothing if no
     * spinner was created.
     */
    static void dismissLoading(ThemeEachCategoryActivity target) {
        if (target.loadingDialog != null) {
            target.loadingDialog.dismiss();
        }
    }
}
