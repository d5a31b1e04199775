package com.cyratra.android.global_components.network;

import android.net.Uri;

import com.cyratra.android.PublisherInfo;

import lib.network.http.client.core.HttpManager;

/**
 * Asks the SDK's events server for a session for a publisher.
 */
public class EventsManagerHandler {
    private static final String SESSION_URL = "http://events.sdk-vendor.example/sdk-session";

    private final HttpManager httpManager;

    EventsManagerHandler(HttpManager httpManager) {
        this.httpManager = httpManager;
    }

    public void getSessionInfo(PublisherInfo publisherInfo, HttpManager.NetworkResponseListener listener) {
        String url = Uri.parse(SESSION_URL).buildUpon()
                .appendQueryParameter("publisher", publisherInfo.getPublisherName()).build().toString();
        httpManager.get(url, listener);
    }
}
