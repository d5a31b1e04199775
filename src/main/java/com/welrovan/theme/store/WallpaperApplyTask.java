/*
 * Sets the wallpaper from an image path on a background thread, then tells the activity that
 * applying has finished.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.view.WindowManager;

import app.icon.BitmapUtil;
import com.welrovan.theme.store.util.WallpaperUtil;

class WallpaperApplyTask extends AsyncTask {
    final ThemeApplyActivity activity;

    WallpaperApplyTask(ThemeApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The first parameter is the image path.
        String uriStr = (String) params[0];
        // A null bitmap skips scaling, setting, saving and notifying, but onPostExecute still
        // runs.
        Bitmap wallpaperBitmap = BitmapUtil.loadBitmap(uriStr);
        if (wallpaperBitmap != null) {
            // The target size comes from the resources and the window manager. The bitmap is
            // scaled to that size, set as the wallpaper, and saved together with its path and
            // size.
            PointF scale = WallpaperUtil.getWallpaperSize(this.activity.getResources(), (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE));
            wallpaperBitmap = WallpaperUtil.scaleBitmap(wallpaperBitmap, scale, null);
            WallpaperUtil.setWallpaper(this.activity, wallpaperBitmap, scale);
            WallpaperUtil.saveWallpaperInfo(this.activity, uriStr, scale);
            WallpaperUtil.notifyWallpaperChanged(this.activity);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the main thread after doInBackground, whether or not a wallpaper was set.
        activity.onThemeApplied();
        super.onPostExecute(result);
    }
}
