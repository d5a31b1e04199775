/*
 * Hides the keyboard on every scroll change of the cards, whatever the direction or distance,
 * through SearchActivity's static hideKeyboard.
 */
package com.example.search;

import com.example.search.view.ObservableNestedScrollView;

/** Scrolling the cards puts the keyboard away. */
class HomeScrollListener implements ObservableNestedScrollView.ScrollListener {
    private final SearchActivity activity;

    HomeScrollListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged(ObservableNestedScrollView view, int y, int oldY) {
        SearchActivity.hideKeyboard(activity);
    }
}
