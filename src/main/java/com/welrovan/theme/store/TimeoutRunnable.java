/*
 * When run, it asks the category activity to load its wallpapers. It then shows a short toast if
 * the list exists but is still empty; a null list shows nothing.
 */
package com.welrovan.theme.store;

import android.widget.Toast;

/**
 * Loads wallpapers on timeout.
 */
class TimeoutRunnable implements Runnable {
    final WallpaperEachCategoryActivity activity;

    TimeoutRunnable(WallpaperEachCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WallpaperEachCategoryActivity.loadWallpapers(activity);
        if(activity.wallpapers != null && activity.wallpapers.size() <= 0){
            Toast.makeText(activity, "Time out, please check later", Toast.LENGTH_SHORT).show();
        }
    }
}
