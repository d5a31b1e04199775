package com.ads.config;

import android.content.Context;

import com.facebook.ads.InterstitialAd;

/** A Facebook Audience Network unit: one interstitial, loaded on demand. */
public class FacebookAdUnit extends AdUnit {
    private InterstitialAd interstitialAd;

    @Override
    public boolean isReady() {
        return sharedAd != null ? sharedAd.isReady() : interstitialAd != null && interstitialAd.isAdLoaded();
    }

    /** An interstitial shows once, so handing it out empties the unit. */
    @Override
    public Object getAd() {
        if (sharedAd != null) {
            return sharedAd.getAd();
        }
        // Handed out only once loaded. An unloaded object stays for the next load.
        InterstitialAd ad = isReady() ? interstitialAd : null;
        if (ad != null) {
            interstitialAd = null;
        }
        return ad;
    }

    @Override
    public void load(Context context) {
        if (sharedAd != null) {
            sharedAd.load(context);
            return;
        }
        // The ad object is created once and reused for loads until it is handed out.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context, pid);
        }
        // No new request is made while a loaded ad waits.
        if (!interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }
}
