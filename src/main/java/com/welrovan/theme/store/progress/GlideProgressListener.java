package com.welrovan.theme.store.progress;

import android.net.Uri;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.welrovan.theme.store.util.LogUtils;

import http.ImageRequestManager;

/** Hears how the theme pictures fetched through the client fare: logs the ones that fail. */
public class GlideProgressListener implements Picasso.Listener {
    private final Picasso.Listener next;

    public GlideProgressListener(ImageRequestManager client, Picasso.Listener next) {
        this.next = next;
    }

    @Override
    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
        // Logs every failure, then passes it to the next listener. With a null next, it only logs.
        LogUtils.log(Log.WARN, "picture failed: " + uri + " " + exception);
        if (next != null) {
            next.onImageLoadFailed(picasso, uri, exception);
        }
    }
}
