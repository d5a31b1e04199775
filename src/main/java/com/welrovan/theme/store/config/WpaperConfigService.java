package com.welrovan.theme.store.config;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.tencent.mmkv.MMKV;
import com.welrovan.theme.store.data.WallpaperItem;
import com.welrovan.theme.store.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;

import lib.network.http.client.core.HttpManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the wallpaper config (the URL ThemeConfigService keeps as wallpaper_cfg_url) and reads
 * it. The config is one JSON line:
 * {"categories":[{"id":1,"name":"Scenery"},..],"wallpapers":[{"url":"http://..","category_id":1},..]}
 * with category ids 1..N.
 */
public class WpaperConfigService extends IntentService {
    public static final String ACTION_GET_WALLPAPER_CONFIG = "com.welrovan.theme.ACTION_GET_WALLPAPER_CONFIG";
    /** Sent when a new wallpaper config is stored. */
    public static final String ACTION_WALLPAPER_CONFIG = "com.welrovan.themeaction_wallpaper_config";

    public WpaperConfigService() {
        super("WpaperConfigService");
    }

    public static void requestWallpaperConfig(Context context) {
        context.startService(new Intent(context, WpaperConfigService.class).setAction(ACTION_GET_WALLPAPER_CONFIG));
    }

    public static String getConfigPath() {
        return FileUtils.themeDirName + "wallpaper_config";
    }

    /** The folder of the wallpapers set from the store: the local wallpapers. */
    public static String getLocalDir() {
        return FileUtils.themeDirName + "wallpaper/";
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only the fetch action is handled; a null intent does nothing.
        if (intent == null || !ACTION_GET_WALLPAPER_CONFIG.equals(intent.getAction())) {
            return;
        }
        MMKV store = MMKV.mmkvWithID("store_pref_file");
        // The config address is looked up once and kept in MMKV. Later fetches reuse it and do not
        // call ThemeConfigService again.
        String url = store.getString("wallpaper_cfg_url", "");
        if (TextUtils.isEmpty(url)) {
            url = ThemeConfigService.fetchConfigUrls(this)[1];
            store.putString("wallpaper_cfg_url", url);
        }
        try {
            String result = HttpManager.request(url, new Bundle());
            // Parsed only as a check. A reply without a "wallpapers" array throws, so nothing is
            // written, no broadcast goes out and the stored config stays as it was.
            new JSONObject(result).getJSONArray("wallpapers");
            File file = new File(getConfigPath());
            file.getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(file)) {
                // Newlines become spaces because readConfig reads only the first line.
                writer.write(result.replace('\n', ' '));
            }
            // Sent only after the writer is closed, so receivers that call loadWallpapers read the
            // new file.
            sendBroadcast(new Intent(ACTION_WALLPAPER_CONFIG));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws when the file is missing or its first line is not a JSON object; callers treat that
     * as "no config".
     */
    private static JSONObject readConfig() throws Exception {
        try (BufferedReader reader = new BufferedReader(new FileReader(getConfigPath()))) {
            return new JSONObject(reader.readLine());
        }
    }

    /** Category names by id; empty without a config. */
    public static HashMap<Integer, String> loadCategories() {
        HashMap<Integer, String> names = new HashMap<>();
        try {
            JSONArray categories = readConfig().getJSONArray("categories");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject c = categories.getJSONObject(i);
                names.put(c.getInt("id"), c.getString("name"));
            }
        } catch (Exception e) {
            // No config yet.
        }
        return names;
    }

    /** The wallpapers of the config, of the category {@code categoryName} (null: all); null without a config. */
    public static ArrayList<WallpaperItem> loadWallpapers(String categoryName) {
        HashMap<Integer, String> names = loadCategories();
        try {
            JSONArray wallpapers = readConfig().getJSONArray("wallpapers");
            ArrayList<WallpaperItem> items = new ArrayList<>();
            for (int i = 0; i < wallpapers.length(); i++) {
                JSONObject w = wallpapers.getJSONObject(i);
                WallpaperItem item = new WallpaperItem();
                item.url = w.getString("url");
                // optInt gives 0 when category_id is absent. Since ids start at 1, such a
                // wallpaper gets no category name and matches only a null filter.
                item.categoryId = w.optInt("category_id");
                item.categoryName = names.get(item.categoryId);
                // Surrounding spaces and case of the requested name are ignored.
                if (categoryName == null || categoryName.trim().equalsIgnoreCase(item.categoryName)) {
                    items.add(item);
                }
            }
            return items;
        } catch (Exception e) {
            // Any failure, even in one entry, drops the whole list.
            return null;
        }
    }

    /** The picture at {@code uri} (http, file or content); null when it can't be read. Not on the main thread. */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        try {
            // get() loads synchronously, which is why this must run off the main thread.
            return Picasso.with(context).load(uri).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
