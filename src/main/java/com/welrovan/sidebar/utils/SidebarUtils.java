package com.welrovan.sidebar.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Sidebar helpers: the news cache file, links, sizes, colours and the status bar. */
public class SidebarUtils {
    /** The cached news (News.txt) is fetched again when older than this. */
    private static final long NEWS_MAX_AGE = 2 * 60 * 60 * 1000L;

    /** The file's text from the app's files dir, "" when it is missing. */
    public static String readFile(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void writeFile(Context context, String content, String name) {
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isNewsExpired(Context context) {
        File file = new File(context.getFilesDir(), "News.txt");
        return System.currentTimeMillis() - file.lastModified() > NEWS_MAX_AGE;
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static int dpToPx(float dp, DisplayMetrics metrics) {
        return (int) (dp * metrics.density + 0.5f);
    }

    /** The user's colour for the sidebar's icons; the app offers no such choice, so none (-1). */
    public static int getIconColor(Context context, int style) {
        return -1;
    }

    /** The user's colour for the sidebar's text; the app offers no such choice, so none (-1). */
    public static int getCustomColor(Context context, int style) {
        return -1;
    }

    /** The two colours mixed half and half. */
    public static int blendColors(int color1, int color2) {
        return Color.argb((Color.alpha(color1) + Color.alpha(color2)) / 2,
                (Color.red(color1) + Color.red(color2)) / 2,
                (Color.green(color1) + Color.green(color2)) / 2,
                (Color.blue(color1) + Color.blue(color2)) / 2);
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
