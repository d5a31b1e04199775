/*
 * Routes broadcasts to the Mine page by action. uninstall_theme passes the package, the position
 * (0 when absent) and the name to MineThemeView.handleThemeAction. Any other action takes
 * EXTRA_THEME_PKG as the package in use and refreshes the list.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Mine page: deletes a theme asked to go (uninstall_theme), marks a theme applied elsewhere. */
class ThemeReceiver extends BroadcastReceiver {
    final MineThemeView view;

    ThemeReceiver(MineThemeView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("uninstall_theme".equals(intent.getAction())) {
            MineThemeView.handleThemeAction(view, intent.getStringExtra("uninstall_pkg"),
                    intent.getIntExtra("uninstall_position", 0), intent.getStringExtra("uninstall_name"));
        } else {
            // The package is set before refreshThemes runs.
            view.setCurrentPackage(intent.getStringExtra("EXTRA_THEME_PKG"));
            view.refreshThemes();
        }
    }
}
