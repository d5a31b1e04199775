package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK (play-services-ads, not served by Maven Central). Nothing
 * reaches an ad server: every ad load fails with "no fill", so no ad is ever shown.
 */
public class MobileAds {
    /**
     * Does nothing; Google's version starts the SDK.
     */
    public static void initialize(Context context) {
    }
}
