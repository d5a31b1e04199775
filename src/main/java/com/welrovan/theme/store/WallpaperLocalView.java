/*
 * Lists the local wallpaper folder for the Mine page. loadLocal turns each file into a
 * WallpaperItem holding only localPath, newest modification first, and refreshView updates the
 * grid. onShow and reload post a WallpaperLocalLoader to the handler, and a tap opens
 * WallpaperSetActivity. The grid and adapter exist only after onInitView, so initViews must come
 * before show.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welrovan.plauncher.R;
import com.welrovan.theme.store.config.WpaperConfigService;
import com.welrovan.theme.store.data.WallpaperItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Mine page: the wallpapers kept on the phone, newest first; a tap opens the wallpaper. */
public class WallpaperLocalView extends TabView implements AdapterView.OnItemClickListener {
    private final List<WallpaperItem> wallpapers = new ArrayList<>();
    private WallpaperItemAdapter adapter;
    /**
     * Bound to the looper of the constructing thread, which for a view is the main thread.
     */
    private final Handler handler = new Handler();

    public WallpaperLocalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.mine_theme_view, this, true);
    }

    static void loadLocal(WallpaperLocalView view) {
        // Cleared first, so a missing or unreadable folder leaves the page empty rather than
        // stale.
        view.wallpapers.clear();
        File[] files = new File(WpaperConfigService.getLocalDir()).listFiles();
        // listFiles returns null when the path is not a folder or cannot be read.
        if (files == null) {
            return;
        }
        // Sorts by lastModified, descending: a file stamped 2000 ms comes before one stamped 1000
        // ms. Every entry is taken, including subfolders.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            WallpaperItem item = new WallpaperItem();
            item.localPath = file.getPath();
            view.wallpapers.add(item);
        }
    }

    static void refreshView(WallpaperLocalView view) {
        // loadLocal changes the list without notifying the adapter, so this call must follow it.
        view.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        GridView grid = (GridView) findViewById(R.id.grid_view);
        grid.setNumColumns(getResources().getInteger(R.integer.theme_gire_wallpaper_column));
        adapter = new WallpaperItemAdapter(getContext(), wallpapers);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
    }

    @Override
    protected void onShow() {
        refreshThemes();
    }

    @Override
    public void refreshThemes() {
        // Posting defers the load to a later turn of the main thread instead of running it inside
        // onShow.
        handler.post(new WallpaperLocalLoader(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), WallpaperSetActivity.class);
        // The item carries only localPath, so WallpaperSetActivity loads it from the file.
        intent.putExtra("wallpaper_data", wallpapers.get(position));
        getContext().startActivity(intent);
    }

    @Override
    protected void onDetach() {
        adapter.release();
    }
}
