/*
 * Makes the news loading view visible and starts its animator; it touches views, so it must run on
 * the UI thread.
 */
package com.example.search;

import android.view.View;

/** Shows the news card's spinning loading icon. */
class ShowNewsLoadingTask implements Runnable {
    private final SearchActivity activity;

    ShowNewsLoadingTask(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.newsLoading.setVisibility(View.VISIBLE);
        activity.newsLoadingAnimator.start();
    }
}
