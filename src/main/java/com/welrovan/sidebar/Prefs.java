package com.welrovan.sidebar;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Sidebar helpers: the news feed's address and format, and the navigation bar. */
public class Prefs {
    /**
     * True only when the framework resource config_showNavigationBar exists (id above 0) and is
     * set; a missing resource gives false.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    /**
     * The feed (News.txt, as the news server sends it) is a JSON array of
     * {title, source, time, image, url}; the search page reads the same file.
     */
    public static List<NewsItem> parseNews(String content, String country) {
        List<NewsItem> items = new ArrayList<>();
        try {
            // Malformed JSON stops parsing: the stories read before the error are kept, so the
            // list can be partial or empty but is never null.
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // A missing field becomes "" through optString, so a story is never dropped for
                // lacking one.
                items.add(new NewsItem(o.optString("title"), o.optString("source"), o.optString("time"),
                        o.optString("image"), o.optString("url")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /** The address with the settings (the country) as its query. */
    public static URL buildUrl(String base, Bundle settings) throws MalformedURLException {
        Uri.Builder builder = Uri.parse(base).buildUpon();
        for (String key : settings.keySet()) {
            // Each setting becomes one encoded query parameter; a null value is sent as the text
            // "null". The parameters follow the Bundle's key order.
            builder.appendQueryParameter(key, String.valueOf(settings.get(key)));
        }
        return new URL(builder.build().toString());
    }
}
