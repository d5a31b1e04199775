package com.example.search;

/** Shows the loaded top sites in their grid. */
class ShowTopSitesTask implements Runnable {
    private final SearchActivity activity;

    ShowTopSitesTask(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The list reference is replaced and the whole grid is redrawn.
        activity.topSitesAdapter.setData(activity.topSiteList);
        activity.topSitesAdapter.notifyDataSetChanged();
    }
}
