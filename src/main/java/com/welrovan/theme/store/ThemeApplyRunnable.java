/*
 * Applies a theme by polling on the activity's handler. While tryApplyWallpaper returns true, it
 * reposts itself every 500 ms. Once that returns false, it broadcasts the apply-theme intent
 * inside the app's own package, marks the theme applied and calls onThemeApplied.
 */
package com.welrovan.theme.store;

import android.content.Intent;

import com.welrovan.theme.store.data.ThemeInfo;

class ThemeApplyRunnable implements Runnable {
    final ThemeApplyActivity activity;
    final int position;

    ThemeApplyRunnable(ThemeApplyActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        ThemeInfo theme = activity.theme;
        if (activity.tryApplyWallpaper(theme.packageName)) {
            // Still busy: retry shortly
            this.activity.wallpaperBlocked = true;
            this.activity.handler.postDelayed(this, 500L);
        } else {
            this.activity.wallpaperBlocked = false;
            try {
                // The broadcast goes out only once per theme object, because later runs find
                // applied already set to true.
                if (!theme.applied) {
                    Intent i = new Intent(activity.getPackageName() + ".ACTION_APPLY_THEME");
                    i.putExtra("EXTRA_THEME_PKG", theme.packageName);
                    i.putExtra("EXTRA_THEME_NAME", theme.name);
                    i.setPackage(activity.getPackageName());
                    i.putExtra("theme_data", activity.theme);
                    i.putExtra("position", position);
                    activity.sendBroadcast(i);
                }
                theme.applied = true;
            } catch (Exception e) {
                // A failure here is only reported as an event. applied stays unchanged, and
                // onThemeApplied below still runs.
                MobclickThemeReceiver.onEventWithLabel(activity, "ThemeStore", "applyTheme_run_ex");
            }
            activity.onThemeApplied();
        }
    }
}
