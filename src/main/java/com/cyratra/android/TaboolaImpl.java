package com.cyratra.android;

import com.cyratra.android.global_components.network.NetworkManager;
import com.cyratra.android.verifier.IntegrationVerifier;

import lib.network.http.client.core.HttpManager;

/**
 * The SDK core behind {@link Taboola}: holds the network manager and the integration verifier.
 */
public class TaboolaImpl {
    /**
     * Each core has one network manager, and the verifier created below shares it.
     */
    private final NetworkManager networkManager = new NetworkManager(new HttpManager());
    private IntegrationVerifier integrationVerifier;

    /**
     * Created on the first call and reused afterwards; synchronized so only one is made.
     */
    public synchronized IntegrationVerifier getIntegrationVerifier() {
        if (integrationVerifier == null) {
            integrationVerifier = new IntegrationVerifier(networkManager);
        }
        return integrationVerifier;
    }
}
