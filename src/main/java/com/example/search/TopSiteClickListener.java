/*
 * Opens the tapped top site's url through SearchFileUtil.openUrl, which starts a view intent and
 * only logs when no app can handle it.
 */
package com.example.search;

import com.example.search.adapter.TopSitesAdapter;
import com.example.search.model.SiteInfo;
import com.example.search.utils.SearchFileUtil;

/** A tapped top site opens in the browser. */
class TopSiteClickListener implements TopSitesAdapter.OnItemClickListener {
    private final SearchActivity activity;

    TopSiteClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(SiteInfo site) {
        SearchFileUtil.openUrl(activity, site.url);
    }
}
