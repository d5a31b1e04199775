/*
 * Ad unit for the "zmob" source that shows recommended apps instead of a network ad. loadConfig
 * sets maxCount from the config pid, load refills items from AppRecommendIntentService, and the
 * unit is ready only when both are positive.
 */
package com.ads.config;

import android.content.Context;

import com.da.config.service.AppRecommendIntentService;

import java.util.ArrayList;

public class RecommendAd extends AdUnit {

    public int maxCount = 0;


    ArrayList<AppRecommendIntentService.RecommendApp> items = new ArrayList<>();


    @Override
    public boolean isReady() {
        return items.size() > 0 && maxCount > 0;
    }

    @Override
    public Object getAd() {
        this.toString();
        return null;
    }

    @Override
    public void load(Context context) {
        this.toString();

        items.clear();
        try {
            ArrayList<AppRecommendIntentService.RecommendApp> list = AppRecommendIntentService.getRecommendApps(context);
            items.addAll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
