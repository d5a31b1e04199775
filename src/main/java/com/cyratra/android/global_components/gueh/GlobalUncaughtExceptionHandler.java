/*
 * Swaps the process-wide default uncaught-exception handler in and out. setEnabled(true) records
 * the current default and installs the handler the subclass creates; setEnabled(false) puts the
 * recorded one back. The lock makes each swap atomic per instance. The protected fields give
 * subclasses the network manager, context, last exception and registered handlers.
 */
package com.cyratra.android.global_components.gueh;

import android.content.Context;

import com.cyratra.android.global_components.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * While enabled, the process's default uncaught-exception handler is the one the subclass creates;
 * the handler it replaced is kept as priorHandler and put back when disabled.
 */
public abstract class GlobalUncaughtExceptionHandler {
    public static final String TAG = "GlobalUncaughtExceptionHandler";

    protected final NetworkManager networkManager;
    protected final Context context;
    protected Thread.UncaughtExceptionHandler priorHandler;
    protected Throwable lastException;
    protected final List<TaboolaExceptionHandler> exceptionHandlers = new ArrayList<>();
    private Thread.UncaughtExceptionHandler installedHandler;

    public GlobalUncaughtExceptionHandler(NetworkManager networkManager, Context context) {
        this.networkManager = networkManager;
        this.context = context;
    }

    protected abstract Thread.UncaughtExceptionHandler createExceptionHandler();

    public synchronized void setEnabled(boolean enabled) {
        // Enabling again while installed does nothing, so priorHandler is never overwritten with
        // this instance's own handler.
        if (enabled && installedHandler == null) {
            priorHandler = Thread.getDefaultUncaughtExceptionHandler();
            installedHandler = createExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(installedHandler);
        } else if (!enabled && installedHandler != null) {
            // Restores only if ours is still the default; a handler installed later on top is left
            // alone, but ours is forgotten either way.
            if (Thread.getDefaultUncaughtExceptionHandler() == installedHandler) {
                Thread.setDefaultUncaughtExceptionHandler(priorHandler);
            }
            installedHandler = null;
        }
    }

    protected boolean isSameException(Throwable exception, Throwable previous) {
        return exception == previous;
    }
}
