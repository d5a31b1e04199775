/*
 * Runnable that chooseAd posts with a delay to call load on a recommendation unit; any exception
 * from load is caught and dropped, so it does not escape the handler callback.
 */
package com.ads.config;

import android.content.Context;

class LoadAdTask implements Runnable {

    final AdUnit ad;

    final Context context;

    LoadAdTask(AdManager adManager, AdUnit ad, Context context) {
        this.ad = ad;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            ad.load(context);
        } catch (Exception e) {
        }

    }
}
