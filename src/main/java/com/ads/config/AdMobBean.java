/*
 * Loads and hands out one AdMob interstitial per unit, passing every call on to sharedAd when the
 * unit shares another unit's ad. load starts a request only when none is running, no ad is waiting
 * and the unit's type is interstitial. The load callbacks store the ad and bump a daily filled or
 * unfilled count. getAd takes the stored ad out, so the next load can fetch a new one.
 */
package com.ads.config;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/** An admob unit: loads one interstitial at a time and counts filled and unfilled requests. */
public class AdMobBean extends AdUnit {
    private InterstitialAd interstitialAd;
    /**
     * Set while a request is in flight, so overlapping load calls start no second request; both
     * callbacks clear it.
     */
    private boolean loading;

    @Override
    public boolean isReady() {
        return sharedAd != null ? sharedAd.isReady() : interstitialAd != null;
    }

    /** An interstitial shows once, so handing it out empties the unit. */
    @Override
    public Object getAd() {
        if (sharedAd != null) {
            return sharedAd.getAd();
        }
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        return ad;
    }

    @Override
    public void load(final Context context) {
        if (sharedAd != null) {
            sharedAd.load(context);
            return;
        }
        if (loading || interstitialAd != null || !"interstitial".equals(type)) {
            return;
        }
        loading = true;
        InterstitialAd.load(context, pid, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                loading = false;
                interstitialAd = ad;
                AdManager.incrementDailyCount(context, "daily_req_ad_filled");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                loading = false;
                AdManager.incrementDailyCount(context, "daily_req_ad_no_filled");
            }
        });
    }
}
