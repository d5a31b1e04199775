package com.welrovan.theme.store;

import android.content.Intent;

import com.welrovan.theme.store.data.ThemeInfo;

/**
 * Applies the Mine theme at {@code position} from its package: the first pass sets the package's
 * wallpaper and runs again, the next one sends the apply broadcast and ends the apply.
 */
class ThemeSwitchTask implements Runnable {
    final MineThemeView view;
    final int position;

    ThemeSwitchTask(MineThemeView view, int position) {
        this.view = view;
        this.position = position;
    }

    @Override
    public void run() {
        ThemeInfo theme = view.themes.get(position);
        // Reposts itself every 500 ms for as long as loadWallpaperFromPackage returns true; only a
        // false lets the apply go out.
        if (view.loadWallpaperFromPackage(theme.packageName)) {
            view.skipWallpaper = true;
            view.handler.postDelayed(this, 500L);
            return;
        }
        // Cleared before the apply, so later switches start without the skip.
        view.skipWallpaper = false;
        Intent intent = new Intent(view.context.getPackageName() + ".ACTION_APPLY_THEME");
        intent.putExtra("EXTRA_THEME_PKG", theme.packageName);
        intent.putExtra("EXTRA_THEME_NAME", theme.name);
        // Limited to this app's own package.
        intent.setPackage(view.context.getPackageName());
        view.context.sendBroadcast(intent);
        view.onThemeApplied();
    }
}
