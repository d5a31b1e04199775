/*
 * Downloads the theme catalogue configuration and the theme label configuration on an
 * IntentService worker thread, saves each as a file under FileUtils.themeDirName, and sends a
 * broadcast after each update. requestThemeConfig starts the service. onHandleIntent gets the
 * theme config URL, which is cached in the MMKV store "store_pref_file" for 48 hours and otherwise
 * fetched by fetchConfigUrls from up to three config servers. It then downloads a zip into the
 * cache dir, pulls out the JSON text and writes it to disk, and after that refreshes labels
 * through getTabConfigUrl and updateThemeLabelConfig. Both URL getters share one timestamp, so a
 * refetch by either one refreshes all three cached URLs.
 */
package com.welrovan.theme.store.config;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import lib.network.http.client.core.HttpManager;

import com.welrovan.theme.store.util.FileSizeTask;
import com.welrovan.theme.store.util.FileUtils;
import com.tencent.mmkv.MMKV;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该服务用来更新主题配置和主题标签配置
 */
public class ThemeConfigService extends IntentService {

    /**
     * onHandleIntent ignores every intent whose action differs from this one.
     */
    public static final String ACTION_GET_THEME_CONFIG = "com.welrovan.theme.ACTION_GET_THEME_CONFIG";
    /**
     * Used both as an intent extra key and as the default-MMKV key that holds the version of the
     * last saved theme config.
     */
    public static final String EXTRA_THEME_VERSION = "extra_theme_version";

    public ThemeConfigService() {
        // IntentService uses this name for its worker thread.
        super("ThemeConfigService");
    }

    /**
     * Size of both the copy array and the two buffered stream wrappers.
     */
    private static final int SIZEBUFFER = 8192;

    /**
     * Copies until read returns -1, prints and rethrows any failure, and closes both streams in
     * the finally block in every case, so callers get them back closed.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[SIZEBUFFER];

        BufferedInputStream in = new BufferedInputStream(input, SIZEBUFFER);
        BufferedOutputStream out = new BufferedOutputStream(output, SIZEBUFFER);
        int n = 0;
        try {
            while ((n = in.read(buffer, 0, SIZEBUFFER)) != -1) {
                out.write(buffer, 0, n);
            }
            // Pushes the last partly filled buffer into the output before it is closed.
            out.flush();
        } catch ( Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                out.close();
                in.close();
            } catch ( Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns only the first line of the saved theme config. onHandleIntent writes text that
     * readThemeConfigFromZip joined without line breaks, so that one line holds the whole JSON. A
     * missing file makes FileReader throw, and an empty file gives null.
     */
    public static String readCachedThemeConfig() throws Exception {
        // Must match the path that onHandleIntent writes to.
        String path = FileUtils.themeDirName + "theme_config_new2";

        File cfgFile = new File(path);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(cfgFile));
            return reader.readLine();
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }

        }
    }

    @SuppressLint("ApplySharedPref")
    private String getThemeConfigUrl() {
        MMKV store = MMKV.mmkvWithID("store_pref_file");
        // An empty string here means no URL has been cached yet.
        String url = store.getString("theme_cfg_url", "");

        long last = 0;
        if (!TextUtils.isEmpty(url)) {
            // If the timestamp was never stored, the default of -1 makes the age now + 1 ms, which
            // always counts as stale.
            last = System.currentTimeMillis()
                    - store.getLong("last_req_service_cfg", -1);

            // 48 * 60 * 60 * 1000 = 172,800,000 ms, which fits in an int. For example, a URL saved
            // 50 hours ago is 180,000,000 ms old, so it is dropped and fetched again.
            if (last >= 48 * 60 * 60 * 1000) {
                url = null;
            } else {
                return url;
            }
        }

        if (TextUtils.isEmpty(url)) {
            // One fetch returns all three URLs, so all three are cached together with one shared
            // timestamp.
            String[] urls = fetchConfigUrls(getApplicationContext());
            url = urls[0]; // theme
            String wallpaper = urls[1];

            String tab = urls[2];
            store.putString("theme_cfg_url", url);
            store.putString("wallpaper_cfg_url", wallpaper);
            store.putString("tab_cfg_url", tab);
            store.putLong("last_req_service_cfg",
                    System.currentTimeMillis());
            store.commit();
        }
        return url;
    }

    /**
     * This path is shared by readThemeLabelConfig and updateThemeLabelConfig.
     */
    public static String getThemeLabelConfigPath() {
        return FileUtils.themeDirName + "theme_label_config";
    }

    /**
     * Returns only the first line of the label file. It throws if the file is missing and returns
     * null if the file is empty.
     */
    public static String readThemeLabelConfig() throws Exception {
        String path = getThemeLabelConfigPath();

        File cfgFile = new File(path);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(cfgFile));
            return reader.readLine();
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {}
            }

        }
    }

    /**
     * Same 48-hour rule and shared timestamp as getThemeConfigUrl, but it returns index 2. When
     * onHandleIntent calls it, the theme getter has just refreshed the timestamp, so it usually
     * returns the cached value.
     */
    private String getTabConfigUrl() {
        MMKV store = MMKV.mmkvWithID("store_pref_file");
        String url = store.getString("tab_cfg_url", "");

        long last = 0;
        if (!TextUtils.isEmpty(url)) {
            last = System.currentTimeMillis()
                    - store.getLong("last_req_service_cfg", -1);

            if (last >= 48 * 60 * 60 * 1000) {
                url = null;
            } else {
                return url;
            }
        }

        if (TextUtils.isEmpty(url)) {
            String[] urls = fetchConfigUrls(getApplicationContext());
            url = urls[2]; // tab
            String wallpaper = urls[1];
            String theme = urls[0];
            store.putString("theme_cfg_url", theme);
            store.putString("wallpaper_cfg_url", wallpaper);
            store.putString("tab_cfg_url", url);
            store.putLong("last_req_service_cfg",
                    System.currentTimeMillis());
            store.apply();
        }
        return url;
    }

    /**
     * Fetches the label JSON and overwrites the local file only when that file is new or older. It
     * then saves the version and broadcasts, and it swallows every failure.
     */
    private void updateThemeLabelConfig(Context context, String url) {
        int remoteConfigVersion = 0;
        try {
            Bundle params = new Bundle();

            String result = HttpManager.request(url, params);

            // 校验json
            JSONObject json = new JSONObject(result);

            // getJSONArray throws JSONException if any of the four arrays is missing, so a
            // malformed response is never written.
            JSONObject data = json.getJSONObject("data");
            JSONArray style = data.getJSONArray("Style");
            JSONArray shape = data.getJSONArray("Shape");
            JSONArray color = data.getJSONArray("Color");
            JSONArray life = data.getJSONArray("Life");

            // optInt gives 0 when the field is absent.
            remoteConfigVersion = json.optInt("config_version");

            String path = getThemeLabelConfigPath();
            File cfgFile = new File(path);
            // 本地配置文件是否原本就存在
            boolean cfgExisted = cfgFile.exists();

            int curConfigVersion = 0;
            if (!cfgExisted) {
                // A newly created file keeps curConfigVersion at 0 and skips the version check
                // below, so the remote text is always written into it.
                cfgFile.getParentFile().mkdirs();
                cfgFile.createNewFile();
            } else {
                // If the local file cannot be read or parsed, its version counts as 0.
                String localConfig = null;
                try {
                    localConfig = readThemeLabelConfig();
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(localConfig)) {
                    try {
                        JSONObject cj = new JSONObject(localConfig);
                        curConfigVersion = cj.optInt("config_version");
                    } catch (Exception e) {
                    }
                }
            }

            // Example: local 3 and remote 5 leads to a rewrite. Local 5 and remote 5 returns
            // early. An existing file whose version cannot be read (0) against a remote file with
            // no version (0) also returns early.
            if (curConfigVersion >= remoteConfigVersion && cfgExisted) {
                return;
            }

            writeToFile(result, cfgFile);

            MMKV store = MMKV.defaultMMKV();
            // Stores the label version in the default MMKV instance, not in "store_pref_file".
            store.putInt("extra_theme_label_version", remoteConfigVersion);
            store.commit();

            // 发广播通知更新ui
            sendLabelUpdateBroadcast(context);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries three config servers in turn and returns {theme, wallpaper, tab} from the first one
     * whose theme_cfg is not empty.
     */
    public static String[] fetchConfigUrls(Context context) {
        String theme = null;
        String wallpaper = null;
        String tab = null;
        Bundle params = new Bundle();
        // Both request parameters are sent as empty strings.
        params.putString("gaid", "");
        params.putString("country", "");

        try {
            String res = HttpManager
                    .request("http://cfg-server.example/cfg/get_new_cfg_zip.php",
                            params);
            JSONObject j = new JSONObject(res);
            // optString returns "" for a missing key, so a reply without theme_cfg moves on to the
            // next server.
            theme = j.optString("theme_cfg");
            wallpaper = j.optString("wallpaper_cfg");
            tab = j.optString("theme_tag_cfg");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(theme)) {
            return new String[] { theme, wallpaper, tab };
        }

        try {
            String res = HttpManager
                    .request("http://203.0.113.10/cfg/get_new_cfg_zip.php",
                            params);
            JSONObject j = new JSONObject(res);
            theme = j.optString("theme_cfg");
            wallpaper = j.optString("wallpaper_cfg");
            tab = j.optString("theme_tag_cfg");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(theme)) {
            return new String[] { theme, wallpaper, tab };
        }

        try {
            String res = HttpManager.request(
                    "http://203.0.113.11/cfg/get_new_cfg_zip.php",
                    params);
            JSONObject j = new JSONObject(res);
            theme = j.optString("theme_cfg");
            wallpaper = j.optString("wallpaper_cfg");
            tab = j.optString("theme_tag_cfg");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The third result is returned even when it is empty. An entry can be null if no request
        // got as far as assignment, or can keep a value from an earlier server if a later request
        // threw before it was reassigned.
        return new String[] { theme, wallpaper, tab };
    }

    /**
     * FileWriter without the append flag replaces the whole file with the given content.
     */
    private void writeToFile(String content, File cfgFile) throws Exception {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(cfgFile));
            writer.write(content);
            writer.flush();
        } finally {
            writer.close();
        }
    }

    private void sendLabelUpdateBroadcast(Context context) {
        Intent intent = new Intent();
        // For a package "a.b", the action is "a.b.action_theme_download_label".
        String action = context.getPackageName() + ".action_theme_download_label";
        intent.setAction(action);
        getApplication().sendBroadcast(intent);
    }

    /**
     * Passes the locally stored theme config version (0 if none) as an extra and starts the
     * service. IntentService handles queued intents one at a time.
     */
    public static void requestThemeConfig(Context context) {
        int curConfigVersion = MMKV.defaultMMKV().getInt("extra_theme_version", 0);
        Intent intent = new Intent(context, ThemeConfigService.class);
        intent.setAction(ACTION_GET_THEME_CONFIG);
        intent.putExtra(EXTRA_THEME_VERSION, curConfigVersion);
        context.startService(intent);
    }

    /**
     * Returns "" when no entry matches or the zip cannot be read. Lines are joined without
     * separators, and if several entries match, the last one read wins.
     */
    private String readThemeConfigFromZip(File file) {
        String content = "";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            Enumeration enumeration = zipFile.entries();
            ZipEntry zipEntry = null;
            while (enumeration.hasMoreElements()) {
                zipEntry = (ZipEntry) enumeration.nextElement();
                if (zipEntry.isDirectory()) {
                    continue;
                }
                String name = zipEntry.getName();
                // Matching by suffix also picks up these files when they sit inside folders in the
                // zip.
                if (name.endsWith("Themes_cfg_foreign.txt")
                        || name.endsWith("Themes_cfg_cn.txt")) {
                    InputStream inputStream = zipFile.getInputStream(zipEntry);
                    if (inputStream != null) {
                        BufferedReader br = new BufferedReader(
                                new InputStreamReader(inputStream, "UTF-8"));
                        StringBuffer sb = new StringBuffer();
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                        content = sb.toString();
                    }
                }

            }
        } catch (ZipException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService can deliver a null intent, for example when the service is restarted.
        if (intent == null) {
            return;
        }

        final String action = intent.getAction();
        if (!ACTION_GET_THEME_CONFIG.equals(action)) {
            return;
        }

        try {
            String url = getThemeConfigUrl();
            // A built-in zip URL is used when no config URL could be resolved.
            if (TextUtils.isEmpty(url)) {
                url = "http://theme-storage.example/theme_wallpaper/Themes_cfg_cn.zip";
            }

            String result = "";
            URL myURL = new URL(url);
            try {
                URLConnection savedfilecon = myURL.openConnection();
                // The zip is kept at a fixed path in the cache dir and reused between runs.
                File file = new File(getCacheDir() + File.separator
                        + "theme.zip");
                if (savedfilecon != null) {
                    // getContentLength returns -1 when the server does not report a length.
                    int lenghtOfFile = savedfilecon.getContentLength();
                    if (!file.exists())
                        file.createNewFile();
                    // The body is downloaded only when the cached zip's size differs from the
                    // reported length. When they match, the cached zip is parsed without reading
                    // the response.
                    if (!file.exists()
                            || FileSizeTask.getFileSize(file) != lenghtOfFile) {
                        FileOutputStream fos = new FileOutputStream(file);
                        InputStream inputStream = savedfilecon
                                .getInputStream();
                        copyStream(inputStream, fos);
                        long bytesCopied = FileSizeTask.getFileSize(file);
                        // A short download is only logged, and parsing goes on with the partial
                        // file. A length of -1 turns this check off.
                        if (bytesCopied != lenghtOfFile
                                && lenghtOfFile != -1) {
                            Log.e("ThemeConfigService",
                                    "Download incomplete bytesCopied="
                                            + bytesCopied + ", length"
                                            + lenghtOfFile);
                        }
                        fos.close();
                    }
                }
                result = readThemeConfigFromZip(file);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 校验json
            JSONObject json = new JSONObject(result);

            int remoteConfigVersion = json.optInt("config_version");

            String path = FileUtils.themeDirName + "theme_config_new2";
            File cfgFile = new File(path);

            if (!cfgFile.exists()) {
                // Creates missing parent directories so that createNewFile and writeToFile can
                // succeed.
                cfgFile.getParentFile().mkdirs();
                cfgFile.createNewFile();
            } else {
                String content = null;
                try {
                    content = readCachedThemeConfig();
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject cj = new JSONObject(content);
                        cj.optInt("config_version");
                    } catch (Exception e) {
                    }
                }
            }

            MMKV configPref = MMKV
                    .mmkvWithID("store_pref_file");
            // The THEME_NEW flag is set before the file is written, so a failed write still leaves
            // it true.
            configPref.putBoolean("THEME_NEW", true);
            configPref.commit();
            writeToFile(result, cfgFile);

            // cache remoteVersion in mmkv
            MMKV store = MMKV.defaultMMKV();
            // requestThemeConfig reads this value as the current version on its next call.
            store.putInt(EXTRA_THEME_VERSION, remoteConfigVersion);
            store.commit();

            // getJSONArray throws if "themes" is missing. Because the file and version are already
            // saved by then, only the broadcast and the label update are skipped.
            JSONArray array = json.getJSONArray("themes");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.getJSONObject(i);
                String preview = jo.optString("theme_preview");
                String pkg = jo.optString("package_name");
            }

            // 发广播通知卸载主题
            Intent uninstalledIntent = new Intent();
            // This action is a fixed string, unlike the label broadcast, which is built from the
            // package name. The label update that follows runs only if every step above succeeded.
            uninstalledIntent.setAction("com.welrovan.themeaction_uninstalled_theme");
            getApplication().sendBroadcast(uninstalledIntent);

            // 更新主题标签
            updateThemeLabelConfig(getApplicationContext(),
                    getTabConfigUrl());

        } catch (Exception e) {
            // Any failure ends this run without retrying; a later requestThemeConfig call starts
            // the whole sequence again.
            e.printStackTrace();
        }
    }

}
