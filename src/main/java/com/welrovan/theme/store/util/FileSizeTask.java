/*
 * Gives a file's length in bytes, which java.io.File reports as 0 for a missing file.
 */
package com.welrovan.theme.store.util;

import java.io.File;

public class FileSizeTask {
    public static long getFileSize(File file) {
        return file.length();
    }
}
