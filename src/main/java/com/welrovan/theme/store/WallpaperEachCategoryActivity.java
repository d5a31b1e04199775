/*
 * Shows the wallpapers of the category named by the "wallpaper_data" extra. loadWallpapers fills
 * the shared list from the stored config, filtered by that name, and refreshes the adapter. It
 * runs in onCreate and again on every config broadcast. An empty first load fetches the config and
 * posts a timeout. onDestroy drops pending posts, unregisters the receiver and releases the
 * adapter.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welrovan.plauncher.R;
import com.welrovan.theme.store.config.WpaperConfigService;
import com.welrovan.theme.store.data.WallpaperItem;

import java.util.ArrayList;
import java.util.List;

/** The wallpapers of one category ("wallpaper_data" names it); a tap opens the wallpaper. */
public class WallpaperEachCategoryActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * The list is cleared and refilled in place, never replaced, so the adapter keeps reading this
     * same object.
     */
    List<WallpaperItem> wallpapers = new ArrayList<>();
    private String categoryName;
    private LatestWallpaperAdapter adapter;
    private final Handler handler = new Handler();
    private final BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered without a handler runs on the main thread, so the adapter may
            // be touched here.
            loadWallpapers(WallpaperEachCategoryActivity.this);
        }
    };

    static void loadWallpapers(WallpaperEachCategoryActivity activity) {
        // Null when no config can be read, and the list then stays empty. For example, category
        // "Scenery" keeps only wallpapers whose category_id maps to that name, compared
        // case-insensitively.
        List<WallpaperItem> items = WpaperConfigService.loadWallpapers(activity.categoryName);
        activity.wallpapers.clear();
        if (items != null) {
            activity.wallpapers.addAll(items);
        }
        // Needs the adapter, so onCreate creates it before the first call.
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_each_category_activity);
        // May be null. loadWallpapers then passes null, which the service reads as every category.
        categoryName = getIntent().getStringExtra("wallpaper_data");
        ((TextView) findViewById(R.id.wallpaper_each_category_title_text)).setText(categoryName);
        findViewById(R.id.finish_icon).setOnClickListener(this);
        GridView grid = (GridView) findViewById(R.id.photo_grid);
        grid.setNumColumns(getResources().getInteger(R.integer.theme_gire_wallpaper_column));
        adapter = new LatestWallpaperAdapter(this, wallpapers);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        // Registered before the request below, so the broadcast for the fetched config is caught.
        registerReceiver(configReceiver, new IntentFilter(WpaperConfigService.ACTION_WALLPAPER_CONFIG));
        loadWallpapers(this);
        // Empty also covers a config with no wallpapers in this category, which fetches the config
        // again.
        if (wallpapers.isEmpty()) {
            // No config yet: fetch it, and say so if it has not come in 10 seconds.
            WpaperConfigService.requestWallpaperConfig(this);
            // 10000 ms. onDestroy removes it, so it cannot run after the activity is gone.
            handler.postDelayed(new TimeoutRunnable(this), 10000);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, WallpaperSetActivity.class);
        // WallpaperSetActivity reads this item back with getSerializableExtra.
        intent.putExtra("wallpaper_data", wallpapers.get(position));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message of this handler, the timeout
        // included.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(configReceiver);
        adapter.release();
    }
}
