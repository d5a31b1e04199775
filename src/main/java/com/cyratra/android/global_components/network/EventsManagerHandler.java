package com.cyratra.android.global_components.network;

import android.os.Bundle;

import com.cyratra.android.PublisherInfo;

import lib.network.http.client.core.HttpManager;

/**
 * Asks the SDK's events server for a session for a publisher; the callback runs on the worker
 * thread.
 */
public class EventsManagerHandler {
    private static final String SESSION_URL = "http://events.sdk-vendor.example/sdk-session";

    public void getSessionInfo(PublisherInfo publisherInfo, HttpManager.ResponseCallback callback) {
        Bundle params = new Bundle();
        // A null publisherInfo throws here, before any request is sent.
        params.putString("publisher", publisherInfo.getPublisherName());
        // This is the static post, not the shared client instance that the other handlers use.
        HttpManager.post(SESSION_URL, params, callback);
    }
}
