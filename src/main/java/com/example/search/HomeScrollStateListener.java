package com.example.search;

import com.example.search.view.ObservableNestedScrollView;

/** Pulling the page down past its top by more than the top offset closes the search page. */
class HomeScrollStateListener implements ObservableNestedScrollView.ScrollStateListener {
    private final SearchActivity activity;
    private final float topOffset;

    HomeScrollStateListener(SearchActivity activity, float topOffset) {
        this.activity = activity;
        this.topOffset = topOffset;
    }

    @Override
    public void onPulled(float distance) {
        // The test is strictly greater, so a pull of exactly topOffset keeps the page open.
        if (distance > topOffset) {
            activity.finish();
        }
    }
}
