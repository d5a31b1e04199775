/*
 * Static helpers for the search page: reading and writing UTF-8 text files in the app's private
 * files directory, deciding whether News.txt is stale, opening a url in another app, and reaching
 * the default preferences and the status bar color. I/O failures make readFile return "" and are
 * only logged by writeFile; a failed url launch is only logged.
 */
package com.example.search.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.p.launcher.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The search page's cache files (in the app's files dir), preferences, links and status bar. */
public final class SearchFileUtil {
    /** News.txt older than this is fetched again. */
    private static final long NEWS_MAX_AGE = 2 * 60 * 60 * 1000L;

    private SearchFileUtil() {
    }

    /** The file's text, or "" when it is missing or unreadable. */
    public static String readFile(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // With a non-empty buffer, read returns at least 1 or -1 at end of stream, so the loop
            // stops exactly at the end.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Bytes are gathered first and decoded once, so a multi-byte character split across
            // two 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void writeFile(Context context, String name, String text) {
        // FileOutputStream truncates an existing file, so each write replaces the whole cache.
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            // text must not be null: getBytes would throw NullPointerException, which the
            // IOException handler does not catch.
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Whether the cached news (News.txt) is missing or too old. */
    public static boolean needsRefresh(Context context) {
        File file = new File(context.getFilesDir(), "News.txt");
        // NEWS_MAX_AGE is 2 × 60 × 60 × 1000 = 7,200,000 ms, so a file written 2 hours 1 minute
        // ago needs a refresh, while one written 1 hour 59 minutes ago does not.
        return !file.exists() || System.currentTimeMillis() - file.lastModified() > NEWS_MAX_AGE;
    }

    /** Opens the address in a browser. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK allows starting the activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Utilities.setStatusColor(activity, color);
    }
}
