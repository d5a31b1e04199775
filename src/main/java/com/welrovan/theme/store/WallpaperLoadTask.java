package com.welrovan.theme.store;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.icon.BitmapUtil;
import com.welrovan.theme.store.util.WallpaperUtil;

/** Sets a theme's wallpaper file off the main thread, then ends the Mine page's apply. */
class WallpaperLoadTask extends AsyncTask<String, Void, Void> {
    final MineThemeView view;

    WallpaperLoadTask(MineThemeView view) {
        this.view = view;
    }

    @Override
    protected Void doInBackground(String... params) {
        // params[0] is the file path. An unreadable file skips the wallpaper, but onPostExecute
        // still ends the apply.
        Bitmap bitmap = BitmapUtil.decodeFile(params[0]);
        if (bitmap != null) {
            WallpaperUtil.applyWallpaper(view.context, bitmap, params[0]);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        view.onThemeApplied();
    }
}
