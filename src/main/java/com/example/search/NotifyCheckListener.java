/*
 * Saves the clicked CheckBox's checked state as the default-preferences boolean
 * pref_enable_notification_toolbar.
 */
package com.example.search;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

/** Stores the notification-toolbar switch. */
class NotifyCheckListener implements View.OnClickListener {
    private final SearchActivity activity;

    NotifyCheckListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Casting v throws ClassCastException on a view that is not a CheckBox; apply() stores the
        // value without blocking the click.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("pref_enable_notification_toolbar", ((CheckBox) v).isChecked()).apply();
    }
}
