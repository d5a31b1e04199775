package com.welrovan.theme.store.util;

import com.p.launcher.util.FileUtil;

import java.io.File;

public class FileUtils {
    /** The folder downloaded themes are unpacked into, one sub-folder per theme. */
    public static String themeDirName = FileUtil.getBasePath() + "/theme/";
    /**
     * Takes themeDirName's value at class load; a later reassignment of themeDirName does not
     * change it.
     */
    public static String THEME_PATH = themeDirName;

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void deleteFile(String path) {
        deleteDirectory(path);
    }

    /** Deletes the folder with all it holds, or the file. */
    public static void deleteDirectory(String path) {
        File file = new File(path);
        // listFiles is null for a plain file or a missing path, so a file goes straight to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child.getPath());
            }
        }
        file.delete();
    }
}
