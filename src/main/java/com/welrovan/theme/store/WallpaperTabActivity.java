/*
 * Builds two pager pages in code: a ListView of the latest wallpapers grouped by
 * WallpaperSectionAdapter, and a GridView of categories. selectTab keeps the pager and the
 * ThemeTab strip on the same index. showLatest reads the stored config at once and again on each
 * config broadcast, after onCreate asks WpaperConfigService for a fresh config. A tapped category
 * tile's String tag names the category for WallpaperEachCategoryActivity.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.welrovan.plauncher.R;
import com.welrovan.theme.store.config.WpaperConfigService;
import com.welrovan.theme.store.data.WallpaperItem;

import java.util.ArrayList;

/**
 * The Wallpaper tab: the latest wallpapers of each category, and the categories; the 3D button
 * asks for the 3D wallpapers.
 */
public class WallpaperTabActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener {
    private ViewPager viewPager;
    private ThemeTab tabLayout;
    ListView latestList;
    GridView categories;
    private WallpaperSectionAdapter latestAdapter;
    private final BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showLatest();
        }
    };

    void selectTab(int which) {
        // When called from onPageSelected the pager is already on that page, so only the tab strip
        // changes.
        viewPager.setCurrentItem(which);
        tabLayout.selectTab(which);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_tab_activity);
        tabLayout = (ThemeTab) findViewById(R.id.indicator_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        findViewById(R.id.open_3d_wallpaper).setOnClickListener(new Open3dWallpaperClickListener(this));

        latestList = new ListView(this);
        latestList.setDividerHeight(0);
        categories = new GridView(this);
        categories.setNumColumns(getResources().getInteger(R.integer.theme_gire_wallpaper_column));
        categories.setAdapter(new WallpaperCategoryAdapter(this));
        categories.setOnItemClickListener(this);
        ArrayList<View> pages = new ArrayList<View>();
        // The add order sets the page indexes, 0 for latest and 1 for categories, matching the
        // indexes given to addTab.
        pages.add(latestList);
        pages.add(categories);
        tabLayout.addTab(0, getString(R.string.theme_latest_tab_name), new WallpaperLatestTabListener(this));
        tabLayout.addTab(1, getString(R.string.theme_categories_tab_name), new WallpaperCategoryTabListener(this));
        viewPager.setAdapter(new ViewListPagerAdapter(pages));
        viewPager.addOnPageChangeListener(this);
        // Shows page 0 and marks its tab before any data arrives.
        selectTab(0);

        // Runs before the request, so an already stored config shows at once and the later
        // broadcast redraws it.
        showLatest();
        registerReceiver(configReceiver, new IntentFilter(WpaperConfigService.ACTION_WALLPAPER_CONFIG));
        WpaperConfigService.requestWallpaperConfig(this);
    }

    private void showLatest() {
        // A null name means every category. A null result, meaning no config, leaves the current
        // adapter in place.
        ArrayList<WallpaperItem> items = WpaperConfigService.loadWallpapers(null);
        if (items != null) {
            if (latestAdapter != null) {
                // Each readable config builds a new adapter, and the old one is released before it
                // is replaced.
                latestAdapter.release();
            }
            latestAdapter = new WallpaperSectionAdapter(this, items, WpaperConfigService.loadCategories());
            latestList.setAdapter(latestAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, WallpaperEachCategoryActivity.class);
        // The same "wallpaper_data" key that WallpaperEachCategoryActivity reads as its category
        // name.
        intent.putExtra("wallpaper_data", (String) view.getTag());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(configReceiver);
        if (latestAdapter != null) {
            // Null when no config was ever read.
            latestAdapter.release();
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab strip in step when the user swipes.
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
