package com.welrovan.theme.store;

import android.view.View;

/** Opens the sort choice of the Latest page. */
class SortButtonClickListener implements View.OnClickListener {
    final ThemeTabActivity activity;

    SortButtonClickListener(ThemeTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is built by ThemeTabActivity; this only passes the activity along.
        ThemeTabActivity.showSortDialog(activity);
    }
}
