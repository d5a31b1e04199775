/*
 * Builds every server handler once around one HTTP client and hands out those same instances, so
 * all SDK traffic is reached through this object.
 */
package com.cyratra.android.global_components.network;

import lib.network.http.client.core.HttpManager;

/**
 * The SDK's network access: the HTTP client and the handlers for each of the SDK's servers.
 */
public class NetworkManager {
    private final HttpManager httpManager;
    private final KibanaHandler kibanaHandler;
    private final BintrayHandler bintrayHandler;
    private final EventsManagerHandler eventsManagerHandler;

    public NetworkManager(HttpManager httpManager) {
        this.httpManager = httpManager;
        this.kibanaHandler = new KibanaHandler(httpManager);
        this.bintrayHandler = new BintrayHandler(httpManager);
        // The events handler takes no client: it posts through HttpManager's static post instead
        // of this instance.
        this.eventsManagerHandler = new EventsManagerHandler();
    }

    public HttpManager getHttpManager() {
        return httpManager;
    }

    public KibanaHandler getKibanaHandler() {
        return kibanaHandler;
    }

    public BintrayHandler getBintrayHandler() {
        return bintrayHandler;
    }

    public EventsManagerHandler getEventsManagerHandler() {
        return eventsManagerHandler;
    }
}
