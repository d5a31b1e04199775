/*
 * Hides the soft keyboard through SearchActivity.hideKeyboard when the user starts dragging the
 * result list.
 */
package com.example.search;

import androidx.recyclerview.widget.RecyclerView;

/** Dragging the results puts the keyboard away. */
class ResultScrollListener extends RecyclerView.OnScrollListener {
    private final SearchActivity activity;

    ResultScrollListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only the start of a finger drag counts; settling after a fling leaves the keyboard as it
        // is.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            SearchActivity.hideKeyboard(activity);
        }
    }
}
