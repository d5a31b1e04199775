package com.cyratra.android.global_components.network;

import lib.network.http.client.core.HttpManager;

/**
 * Asks the SDK's release server for the latest published version; the answer is {"name":"<version>"}.
 */
public class BintrayHandler {
    private static final String LATEST_VERSION_URL = "http://api.sdk-vendor.example/sdk-version/latest";

    private final HttpManager httpManager;

    /**
     * Package-private, so only classes in this package, such as NetworkManager, can build it.
     */
    BintrayHandler(HttpManager httpManager) {
        this.httpManager = httpManager;
    }

    public void getLatestSdkVersion(HttpManager.NetworkResponseListener listener) {
        httpManager.get(LATEST_VERSION_URL, listener);
    }
}
