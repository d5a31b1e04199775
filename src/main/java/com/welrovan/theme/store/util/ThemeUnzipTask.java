/*
 * Unpacks a theme zip on a background thread, writing each entry under the destination folder,
 * then broadcasts on the main thread that a theme was installed. If anything fails, the whole
 * destination folder is removed and no broadcast is sent.
 */
package com.welrovan.theme.store.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.welrovan.theme.store.config.ThemeConfigService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Unpacks a downloaded theme zip into its theme folder, then tells the store a theme came in. */
public class ThemeUnzipTask extends AsyncTask<Void, Void, Boolean> {
    private final String zipPath;
    private final String destDir;
    private final Context context;

    public ThemeUnzipTask(String zipPath, String destDir, Context context) {
        this.zipPath = zipPath;
        this.destDir = destDir;
        // Keeps the application context, since the broadcast is sent after the background work
        // ends and the caller may be gone by then.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // An entry's name is taken as a path relative to destDir, so nested entries land
                // in matching subfolders.
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are made for each file, since a zip need not list a folder entry
                // before the files in it.
                target.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(target)) {
                    ThemeConfigService.copyStream(zip.getInputStream(entry), out);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A failure in opening the zip or writing any entry removes the whole folder, so a
            // half-unpacked theme is not left behind.
            FileUtils.deleteDirectory(destDir);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        // Only a complete unpack announces the theme; a failed one ends without a broadcast.
        if (done) {
            context.sendBroadcast(new Intent("com.welrovan.themeaction_installed_theme"));
        }
    }
}
