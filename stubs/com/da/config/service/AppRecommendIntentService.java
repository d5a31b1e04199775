package com.da.config.service;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stand-in for the ad-config SDK's app-recommendation service (see DaMixggIntentService). It
 * fetches nothing: the recommended apps are the JSON array stored under "recommend_apps" in
 * damixgg_pref (objects with icon_url, key, title, market_url), empty unless stored.
 */
public class AppRecommendIntentService {

    public static class RecommendApp {
        public String iconUrl;
        public String key;
        public String title;
        public String marketUrl;
    }

    public static void startService(Context context) {
    }

    public static ArrayList<RecommendApp> getRecommendApps(Context context) throws JSONException {
        ArrayList<RecommendApp> apps = new ArrayList<>();
        JSONArray array = new JSONArray(context.getSharedPreferences(DaMixggIntentService.PREFS, Context.MODE_PRIVATE)
                .getString("recommend_apps", "[]"));
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            RecommendApp app = new RecommendApp();
            app.iconUrl = obj.optString("icon_url");
            app.key = obj.optString("key");
            app.title = obj.optString("title");
            app.marketUrl = obj.optString("market_url");
            apps.add(app);
        }
        return apps;
    }
}
