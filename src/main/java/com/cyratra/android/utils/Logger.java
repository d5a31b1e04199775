/*
 * Drops any message below the configured level; the default, WARN, lets warnings and errors
 * through and silences debug.
 */
package com.cyratra.android.utils;

import android.util.Log;

/**
 * The SDK's log: android.util.Log, filtered by one level (an android.util.Log priority).
 */
public class Logger {
    private static int level = Log.WARN;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void debug(String tag, String message) {
        // Priorities rise from VERBOSE 2 to ERROR 6, so a message passes when level is at or below
        // its own; setLevel(Log.ERROR) mutes warnings.
        if (level <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void warning(String tag, String message) {
        if (level <= Log.WARN) {
            Log.w(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (level <= Log.ERROR) {
            Log.e(tag, message);
        }
    }

    public static void error(String tag, String message, Throwable throwable) {
        if (level <= Log.ERROR) {
            Log.e(tag, message, throwable);
        }
    }
}
