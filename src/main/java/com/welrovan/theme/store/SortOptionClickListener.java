package com.welrovan.theme.store;

import android.view.View;
import android.widget.AdapterView;

import app.ui.dialog.CommonDialogBuilder;

/** Stores the chosen sort, closes the choice and sorts the Latest page again. */
class SortOptionClickListener implements AdapterView.OnItemClickListener {
    final ThemeTabActivity activity;
    final int[] options;
    final CommonDialogBuilder dialog;

    SortOptionClickListener(ThemeTabActivity activity, int[] options, CommonDialogBuilder dialog) {
        this.activity = activity;
        this.options = options;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ThemeLatestView.setSortMode(options[position]);
        dialog.dismiss();
        activity.latestView.reload();
    }
}
