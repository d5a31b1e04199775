package com.da.config.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.da.config.util.PrefsHelper;

/**
 * Stand-in for the ad-config SDK's config service (not served by any registry; its server is not
 * named in the app). It fetches nothing: the config is whatever sits under "config_json" in the
 * SDK's preference file damixgg_pref, where the real service stores what its server sends. Shows
 * are counted in the same file and limited by ad_show_max (80 unless stored).
 */
public class DaMixggIntentService {
    public static final String PREFS = "damixgg_pref";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void startService(Context context) {
    }

    public static String getConfigJson(Context context) {
        return prefs(context).getString("config_json", "");
    }

    public static boolean canShowAd(Context context) {
        return prefs(context).getInt("daily_show_ad", 0) < prefs(context).getInt("ad_show_max", 80);
    }

    /** A recommended app replaces an ad one time in this many (recommend_ad_rate, 4 unless stored). */
    public static int getRecommendAdRate(Context context) {
        return prefs(context).getInt("recommend_ad_rate", 4);
    }

    public static void onAdShown(Context context) {
        PrefsHelper.getInstance(context).saveInt(PREFS, "daily_show_ad", prefs(context).getInt("daily_show_ad", 0) + 1);
    }

    public static boolean isPreloadEnabled(Context context) {
        return true;
    }

    public static boolean isRecommendEnabled(Context context) {
        return true;
    }
}
