/*
 * Runnable that chooseAd posts with a delay to call preload on a unit from another source; any
 * exception from preload is caught and ignored.
 */
package com.ads.config;

import android.content.Context;

class PreloadAdTask implements Runnable {

    final AdUnit ad;

    final Context context;

    PreloadAdTask(AdManager adManager, AdUnit ad, Context context) {
        this.ad = ad;
        this.context = context;
    }

    @Override
    public void run() {
        try {

            ad.preload(context);

        } catch (Exception e) {

        }
    }
}
