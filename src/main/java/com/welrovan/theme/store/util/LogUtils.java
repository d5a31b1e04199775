package com.welrovan.theme.store.util;

import android.util.Log;

public class LogUtils {
    /** Logs a message or a Throwable's stack at the given priority (Log.VERBOSE .. Log.ERROR). */
    public static void log(int priority, Object message) {
        // A Throwable is logged with its full stack, anything else through String.valueOf, so null
        // prints as "null".
        Log.println(priority, "ThemeStore",
                message instanceof Throwable ? Log.getStackTraceString((Throwable) message) : String.valueOf(message));
    }
}
