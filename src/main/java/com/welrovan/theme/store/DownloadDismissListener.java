/*
 * When the download dialog is dismissed before a theme is applied, cancels the still-running
 * bitmap task and closes the activity.
 */
package com.welrovan.theme.store;

import android.content.DialogInterface;
import android.os.AsyncTask;

class DownloadDismissListener implements DialogInterface.OnDismissListener {
    final ThemeDownloadActivity activity;

    DownloadDismissListener(ThemeDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
            // Nothing happens once the theme is applied, or when the task is absent, already
            // cancelled or not running.
            if (!this.activity.themeApplied && this.activity.bitmapTask != null && !this.activity.bitmapTask.isCancelled() && this.activity.bitmapTask.getStatus() == AsyncTask.Status.RUNNING) {
                this.activity.bitmapTask.cancel(true);
                this.activity.finish();
            }
        }
}
