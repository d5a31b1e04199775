/*
 * Writes verifier issues to the app log under one tag, prefixing each message with "ISSUE | ".
 */
package com.cyratra.android.verifier.dispatch.kibana;

import android.text.TextUtils;

import com.cyratra.android.utils.Logger;

public class ConsoleLogger {
    private static final String TAG = "IntegrationVerifier";

    public ConsoleLogger() {
    }

    /**
     * Null or empty text is dropped, so a payload missing the key logs nothing; "x" becomes "ISSUE
     * | x".
     */
    public void logError(String log) {
        if (TextUtils.isEmpty(log)) {
            return;
        }
        Logger.error(TAG, "ISSUE | " + log);
    }

    public void logWarning(String log) {
        if (TextUtils.isEmpty(log)) {
            return;
        }
        Logger.warning(TAG, "ISSUE | " + log);
    }
}
