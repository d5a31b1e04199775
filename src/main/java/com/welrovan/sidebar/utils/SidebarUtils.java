package com.welrovan.sidebar.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.example.search.utils.SearchFileUtil;
import com.p.launcher.Utilities;

/** Sidebar helpers: the news cache file, links, sizes, colours and the status bar. */
public class SidebarUtils {
    /** The file's text from the app's files dir, "" when it is missing (the search page's cache files). */
    public static String readFile(Context context, String name) {
        return SearchFileUtil.readFile(context, name);
    }

    public static void writeFile(Context context, String content, String name) {
        // SearchFileUtil takes the name before the content; this wrapper swaps the order.
        SearchFileUtil.writeFile(context, name, content);
    }

    public static boolean isNewsExpired(Context context) {
        // One refresh rule for the cache, shared with the search page; it is not per file.
        return SearchFileUtil.needsRefresh(context);
    }

    public static void openUrl(Context context, String url) {
        SearchFileUtil.openUrl(context, url);
    }

    public static int dpToPx(float dp, DisplayMetrics metrics) {
        return Utilities.pxFromDp(dp, metrics);
    }

    /** The user's colour for the sidebar's icons; the app offers no such choice, so none (-1). */
    public static int getIconColor(Context context, int style) {
        // -1 is also opaque white as a colour int. Callers must treat it as "no colour" before
        // using it as one.
        return -1;
    }

    /** The user's colour for the sidebar's text; the app offers no such choice, so none (-1). */
    public static int getCustomColor(Context context, int style) {
        return -1;
    }

    /** The two colours mixed half and half. */
    public static int blendColors(int color1, int color2) {
        // Each channel is averaged with integer division, rounding down: opaque black and opaque
        // white give 0xFF7F7F7F.
        return Color.argb((Color.alpha(color1) + Color.alpha(color2)) / 2,
                (Color.red(color1) + Color.red(color2)) / 2,
                (Color.green(color1) + Color.green(color2)) / 2,
                (Color.blue(color1) + Color.blue(color2)) / 2);
    }

    public static int getStatusBarHeight(Activity activity) {
        // The platform's own dimension, looked up by name; 0 when it is absent.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Utilities.setStatusColor(activity, color);
    }
}
