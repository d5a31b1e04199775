/*
 * Handles the hot-word fetch: on success the raw answer is cached and timestamped, then parsed
 * into the activity's list; either way the list is shown on the UI thread.
 */
package com.example.search;

import lib.network.http.client.core.HttpError;
import lib.network.http.client.core.HttpManager;
import lib.network.http.client.core.HttpResponse;

import com.example.search.utils.SearchFileUtil;

/** Keeps the new hot words (HotWord.txt and the time they came) and shows the next batch. */
class HotWordsCallback implements HttpManager.ResponseCallback {
    private final SearchActivity activity;
    private final SearchActivity context;

    HotWordsCallback(SearchActivity activity, SearchActivity context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onSuccess(HttpResponse response) {
        SearchFileUtil.writeFile(context, "HotWord.txt", response.body);
        activity.saveTimestamp("hotwords_time");
        activity.hotWords = DataParser.parseHotWords(response.body);
        // The view update is posted with runOnUiThread so the callback can arrive on any thread.
        activity.runOnUiThread(new ShowHotWordsTask(activity));
    }

    @Override
    public void onFailure(HttpError error) {
        // On failure the activity's current hot words are shown unchanged.
        activity.runOnUiThread(new ShowHotWordsTask(activity));
    }
}
