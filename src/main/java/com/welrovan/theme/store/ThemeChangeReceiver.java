/*
 * Refreshes the category screen when a theme install or uninstall broadcast arrives, and ignores
 * any other action.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class ThemeChangeReceiver extends BroadcastReceiver {
    final ThemeEachCategoryActivity activity;

    ThemeChangeReceiver(ThemeEachCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getDataString();
        String action = intent.getAction();
        if (TextUtils.equals(action, "com.welrovan.themeaction_uninstalled_theme") || TextUtils.equals(action, "com.welrovan.themeaction_installed_theme")) {
            // isLoaded is true only while refresh runs and is cleared straight afterwards.
            activity.isLoaded = true;
            this.activity.refresh();
            activity.isLoaded = false;
        }
    }
}
