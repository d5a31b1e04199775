/*
 * Builds the HTTP client for theme pictures: a new ImageRequestManager on each call, bound to the
 * given context.
 */
package com.welrovan.theme.store.progress;

import android.content.Context;

import http.ImageRequestManager;

public class HttpClientFactory {
    public static ImageRequestManager createClient(Context context) {
        return new ImageRequestManager(context);
    }
}
