/*
 * Helpers for the theme store: reading a downloaded theme's pictures, checking, opening or
 * uninstalling theme packages, network and screen-shape tests, dp conversion and setting a
 * package's wallpaper. Most are thin wrappers over Android services, and several methods are
 * aliases that forward to another method here.
 */
package com.welrovan.theme.store.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.WindowManager;

import com.p.launcher.Utilities;

public class ThemeUtils {
    /** The picture {@code name}.png of the downloaded theme {@code themeFileName}, or null. */
    public static Drawable getThemeDrawable(String name, String themeFileName) {
        // The path is the theme folder, then the theme's sub-folder, then name.png; for example,
        // name "icon" and theme "blue" give the theme folder followed by blue/icon.png.
        String path = FileUtils.themeDirName + themeFileName + "/" + name + ".png";
        return FileUtils.fileExists(path) ? Drawable.createFromPath(path) : null;
    }

    /**
     * The result depends only on the launcher build flags; the context is not read.
     */
    public static boolean useS8ThemeByDefault(Context context) {
        return Utilities.IS_GS8_LAUNCHER || Utilities.IS_GN8_LAUNCHER;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details; the lookup only tests whether PackageManager
            // knows the package.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isThemeInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    /** The S8 built-in themes are the launcher's own when it starts with the S8 theme. */
    public static boolean hasCustomTheme(Context context) {
        return useS8ThemeByDefault(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isLargeScreen(Context context) {
        // Masks out the screen size class; LARGE and XLARGE pass, while NORMAL and SMALL do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTabletLayout(Context context) {
        return isLargeScreen(context);
    }

    /** Opens an installed theme package. */
    public static void openTheme(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package with no launchable activity gives null, and then nothing is opened.
        if (intent != null) {
            // NEW_TASK lets this start an activity from a non-activity context.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Asks the system to uninstall a theme package. */
    public static void uninstallTheme(Context context, String packageName) {
        // Only asks the system uninstaller; the package is removed only if the user confirms.
        context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static int dip2px(Context context, float dp) {
        return Utilities.pxFromDp(dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int getNavigationBarHeight(Resources res) {
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // Returns 0 when the platform defines no such dimension.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** True when the long side of the screen is at least 1.97 times the short one. */
    public static boolean isTallScreen(WindowManager windowManager) {
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        // Uses the real size, bars included, and the long-to-short ratio, so orientation does not
        // matter. For example, 1080x2160 gives 2160 ≥ 2127.6, so it is tall; 1080x1920 gives 1920
        // < 2127.6, so it is not.
        return Math.max(size.x, size.y) >= 1.97f * Math.min(size.x, size.y);
    }

    /** Sets the drawable {@code resId} of a theme package as the wallpaper. */
    public static void applyWallpaper(Context context, Resources res, int resId) {
        try {
            // The raw resource stream is written as it is, not scaled to the screen; any failure,
            // such as a missing resource, is only logged.
            WallpaperManager.getInstance(context).setStream(res.openRawResource(resId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
