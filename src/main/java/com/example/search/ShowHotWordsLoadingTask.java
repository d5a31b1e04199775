package com.example.search;

import android.view.View;

/** Swaps the hot-word refresh button for the spinning loading icon. */
class ShowHotWordsLoadingTask implements Runnable {
    private final SearchActivity activity;

    ShowHotWordsLoadingTask(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The refresh button is hidden while the icon spins. ShowHotWordsTask later ends the
        // spinner.
        activity.hotwordRefresh.setVisibility(View.GONE);
        activity.hotwordLoading.setVisibility(View.VISIBLE);
        activity.hotwordLoadingAnimator.start();
    }
}
