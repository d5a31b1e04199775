package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network's full-screen ad (audience-network-sdk, not served by
 * Maven Central): a load never fills, so the ad is never loaded and never shows.
 */
public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * Requests nothing, unlike Audience Network.
     */
    public void loadAd() {
        loaded = false;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        return loaded;
    }

    public void destroy() {
        loaded = false;
    }
}
