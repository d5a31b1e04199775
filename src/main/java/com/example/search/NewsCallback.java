/*
 * Handles the news download. On success it saves the raw body to News.txt, parses it for the
 * bundle's country into activity.newsList, then posts itself to the UI thread, where run()
 * refreshes the news adapter and runs HideNewsLoadingTask. On failure it only calls
 * SearchActivity.runOnUi.
 */
package com.example.search;

import lib.network.http.client.core.HttpError;
import lib.network.http.client.core.HttpManager;
import lib.network.http.client.core.HttpResponse;

import com.example.search.utils.SearchFileUtil;

/** Keeps the news (News.txt), shows it on the news card and stops the loading spinner. */
class NewsCallback implements HttpManager.ResponseCallback, Runnable {
    private final SearchActivity activity;

    NewsCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse response) {
        SearchFileUtil.writeFile(activity, "News.txt", response.body);
        activity.newsList = DataParser.parseNews(response.body, activity.bundle.getString("country"));
        // Posted only after newsList is assigned, because run() reads that field on the UI thread.
        activity.runOnUiThread(this);
    }

    @Override
    public void onFailure(HttpError error) {
        SearchActivity.runOnUi(activity);
    }

    @Override
    public void run() {
        activity.newsAdapter.setData(activity.newsList);
        activity.newsAdapter.notifyDataSetChanged();
        new HideNewsLoadingTask(activity).run();
    }
}
