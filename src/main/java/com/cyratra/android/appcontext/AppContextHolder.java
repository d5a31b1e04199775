/*
 * Holds one process-wide Context in a lazily created singleton; getContext returns null until
 * setContext runs, and ConfigManager reads it when constructed.
 */
package com.cyratra.android.appcontext;

import android.content.Context;

public class AppContextHolder {

    private Context context;

    private static AppContextHolder instance;

    private AppContextHolder() {
        // empty
    }

    public static AppContextHolder getInstance() {
        if (instance == null) {
            instance = new AppContextHolder();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
