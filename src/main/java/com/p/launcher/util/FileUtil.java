package com.p.launcher.util;

import android.os.Environment;

public class FileUtil {
    /** The launcher's folder on shared storage (icon overrides, cropped pictures, themes). */
    public static String getBasePath() {
        // The leading dot hides the folder from listings that skip dot files; nothing here creates
        // it.
        return Environment.getExternalStorageDirectory().getPath() + "/.plauncher";
    }
}
