/*
 * Handles the top-sites download: it saves the body to TopSites.txt, parses it into
 * activity.topSiteList, then posts ShowTopSitesTask so the grid is refreshed on the UI thread.
 */
package com.example.search;

import lib.network.http.client.core.HttpError;
import lib.network.http.client.core.HttpManager;
import lib.network.http.client.core.HttpResponse;

import com.example.search.utils.SearchFileUtil;

/** Keeps the top sites (TopSites.txt) and shows them. */
class TopSitesCallback implements HttpManager.ResponseCallback {
    private final SearchActivity activity;

    TopSitesCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse response) {
        SearchFileUtil.writeFile(activity, "TopSites.txt", response.body);
        activity.topSiteList = DataParser.parseTopSites(response.body);
        activity.runOnUiThread(new ShowTopSitesTask(activity));
    }

    /**
     * A failed request changes nothing; the grid keeps its current list.
     */
    @Override
    public void onFailure(HttpError error) {
    }
}
