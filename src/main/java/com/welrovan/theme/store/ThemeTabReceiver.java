package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;

/**
 * A theme came in or went (or a new config did): the pages reload, at once when the store is on
 * screen, else on its next start.
 */
class ThemeTabReceiver extends BroadcastReceiver {
    final ThemeTabActivity activity;

    ThemeTabReceiver(ThemeTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set first, so a broadcast that arrives in the background leaves the flag for the next
        // start.
        activity.needsRefresh = true;
        if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            activity.latestView.reload();
            activity.categoryView.reload();
            // Cleared only after both pages have reloaded.
            activity.needsRefresh = false;
        }
    }
}
