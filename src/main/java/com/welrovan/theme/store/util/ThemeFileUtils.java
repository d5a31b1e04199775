package com.welrovan.theme.store.util;

import android.text.TextUtils;

import java.io.File;

public class ThemeFileUtils {
    /** Makes the theme folder, so that downloads and the config have a place to go. */
    public static void init() {
        // mkdirs also makes missing parent folders, and a folder that already exists is left as it
        // is.
        new File(FileUtils.themeDirName).mkdirs();
    }

    public static void initialize() {
        init();
    }

    /** True for the path of a file on the phone. */
    public static boolean isLocalFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
