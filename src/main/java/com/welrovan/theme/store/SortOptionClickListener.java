/*
 * Handles a tap in the sort dialog: the tapped position picks the mode code from options, then the
 * dialog closes and the Latest page reloads.
 */
package com.welrovan.theme.store;

import android.view.View;
import android.widget.AdapterView;

import com.p.launcher.dialog.MaterialDialog;

/** Stores the chosen sort, closes the choice and sorts the Latest page again. */
class SortOptionClickListener implements AdapterView.OnItemClickListener {
    final ThemeTabActivity activity;
    final int[] options;
    final MaterialDialog dialog;

    SortOptionClickListener(ThemeTabActivity activity, int[] options, MaterialDialog dialog) {
        this.activity = activity;
        this.options = options;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A static call, so the mode is set on the ThemeLatestView class and not on
        // activity.latestView.
        ThemeLatestView.setSortMode(options[position]);
        dialog.dismiss();
        // Runs after setSortMode, so the page reloads with the new mode already stored.
        activity.latestView.reload();
    }
}
