package com.welrovan.theme.store.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.p.launcher.Utilities;

public class ThemeUtils {
    /** The picture {@code name}.png of the downloaded theme {@code themeFileName}, or null. */
    public static Drawable getThemeDrawable(String name, String themeFileName) {
        String path = FileUtils.themeDirName + themeFileName + "/" + name + ".png";
        return FileUtils.fileExists(path) ? Drawable.createFromPath(path) : null;
    }

    public static boolean useS8ThemeByDefault(Context context) {
        return Utilities.IS_GS8_LAUNCHER || Utilities.IS_GN8_LAUNCHER;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
