/*
 * Shared long-click handler that opens settings through OptionsPopupView.startSettings and returns
 * true, consuming the long click.
 */
package com.p.launcher.view;

import android.view.View;

public final class SettingsLongClickListener implements View.OnLongClickListener {

    public static final SettingsLongClickListener INSTANCE = new SettingsLongClickListener();

    private SettingsLongClickListener() {
    }

    @Override
    public boolean onLongClick(View view) {
        OptionsPopupView.startSettings(view);
        return true;
    }
}
