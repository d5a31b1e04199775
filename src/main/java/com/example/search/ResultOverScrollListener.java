package com.example.search;

import com.example.search.view.OverScrollRecyclerView;

/** Pulling the results down past their top closes the search page, as on the cards. */
class ResultOverScrollListener extends HomeScrollStateListener implements OverScrollRecyclerView.OverScrollListener {
    /**
     * onPulled comes from HomeScrollStateListener, so the same topOffset threshold closes the
     * page.
     */
    ResultOverScrollListener(SearchActivity activity, float topOffset) {
        super(activity, topOffset);
    }
}
