package com.example.search;

import com.example.search.model.HotWordInfo;
import com.example.search.model.NewsInfo;
import com.example.search.model.SentenceInfo;
import com.example.search.model.SiteInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the search server's answers (and the cache files that hold them): the sentence is a JSON
 * object {content, img}; hot words, top sites and news are JSON arrays of {word},
 * {name, url, icon} and {title, source, time, image, url}. A malformed text gives an empty result.
 */
final class DataParser {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private DataParser() {
    }

    /**
     * A malformed text leaves a fresh SentenceInfo untouched. A missing key reads as "" because of
     * optString.
     */
    static SentenceInfo parseSentence(String text) {
        SentenceInfo info = new SentenceInfo();
        try {
            JSONObject o = new JSONObject(text);
            info.content = o.optString("content");
            info.img = o.optString("img");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    static List<HotWordInfo> parseHotWords(String text) {
        List<HotWordInfo> list = new ArrayList<>();
        // Missing keys read as "", so an object without "word" still adds an empty hot word.
        for (JSONObject o : objects(text)) {
            HotWordInfo info = new HotWordInfo();
            info.word = o.optString("word");
            list.add(info);
        }
        return list;
    }

    static List<SiteInfo> parseTopSites(String text) {
        List<SiteInfo> list = new ArrayList<>();
        for (JSONObject o : objects(text)) {
            SiteInfo info = new SiteInfo();
            info.name = o.optString("name");
            info.url = o.optString("url");
            info.icon = o.optString("icon");
            list.add(info);
        }
        return list;
    }

    /** The country the news was asked for is not part of the feed; every item is kept. */
    static List<NewsInfo> parseNews(String text, String country) {
        List<NewsInfo> list = new ArrayList<>();
        for (JSONObject o : objects(text)) {
            NewsInfo info = new NewsInfo();
            info.title = o.optString("title");
            info.source = o.optString("source");
            info.time = o.optString("time");
            info.imageUrl = o.optString("image");
            info.url = o.optString("url");
            list.add(info);
        }
        return list;
    }

    /**
     * A JSON error stops the read but keeps the objects read before it. For [{..}, {..}, 5], the
     * first two are returned.
     */
    private static List<JSONObject> objects(String text) {
        List<JSONObject> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
