/*
 * Runs activity.performSearch when Enter is pressed in the view this listener is attached to.
 */
package com.example.search;

import android.view.KeyEvent;
import android.view.View;

/** The Enter key in the search box searches the web. */
class SearchKeyListener implements View.OnKeyListener {
    private final SearchActivity activity;

    SearchKeyListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN triggers, so one press searches once rather than again on ACTION_UP;
        // returning true consumes the event, and other keys pass on.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.performSearch();
            return true;
        }
        return false;
    }
}
