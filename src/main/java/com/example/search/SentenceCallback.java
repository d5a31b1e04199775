/*
 * Handles the sentence-of-the-day download. On success it saves the body to OneWord.txt, records
 * today's day under the downTime preference, parses the body and posts a ShowSentenceTask to the
 * UI thread. On failure it shows the parsed cachedSentence instead, when there is one.
 */
package com.example.search;

import android.text.TextUtils;

import lib.network.http.client.core.HttpError;
import lib.network.http.client.core.HttpManager;
import lib.network.http.client.core.HttpResponse;

import com.example.search.utils.SearchFileUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Keeps the new sentence of the day (OneWord.txt and its day) and shows it; on failure shows the cached one. */
class SentenceCallback implements HttpManager.ResponseCallback {
    private final SearchActivity activity;
    private final SearchActivity context;
    /**
     * Raw text of an earlier download, shown when this request fails; null or empty means there is
     * nothing to fall back to.
     */
    private final String cachedSentence;

    SentenceCallback(SearchActivity activity, SearchActivity context, String cachedSentence) {
        this.activity = activity;
        this.context = context;
        this.cachedSentence = cachedSentence;
    }

    @Override
    public void onSuccess(HttpResponse response) {
        SearchFileUtil.writeFile(context, "OneWord.txt", response.body);
        // Only the day is stored, as yyyy-MM-dd in the device's default time zone, not the time of
        // the download.
        activity.sharedPreferences.edit().putString("downTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).apply();
        activity.runOnUiThread(new ShowSentenceTask(activity, DataParser.parseSentence(response.body)));
    }

    @Override
    public void onFailure(HttpError error) {
        // With no cached text the failure is silent and the header keeps whatever it already
        // shows.
        if (!TextUtils.isEmpty(cachedSentence)) {
            activity.runOnUiThread(new ShowSentenceTask(activity, DataParser.parseSentence(cachedSentence)));
        }
    }
}
