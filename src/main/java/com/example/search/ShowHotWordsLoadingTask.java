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
        activity.img1.setVisibility(View.GONE);
        activity.img2.setVisibility(View.VISIBLE);
        activity.objectAnimator4.start();
    }
}
