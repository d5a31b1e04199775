package com.example.search;

import android.view.View;

/** Stops and hides the news card's loading icon. */
class HideNewsLoadingTask implements Runnable {
    private final SearchActivity activity;

    HideNewsLoadingTask(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This touches views, so it must run on the UI thread, as NewsCallback.run does.
        activity.newsLoadingAnimator.cancel();
        activity.newsLoading.setVisibility(View.GONE);
    }
}
