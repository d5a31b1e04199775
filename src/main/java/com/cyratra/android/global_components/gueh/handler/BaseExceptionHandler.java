/*
 * Builds the uncaught-exception handler for the inherited GlobalUncaughtExceptionHandler. Each
 * non-null exception is offered to every registered handler that reports handling it. The
 * exception is then either passed to the prior handler or ends the process with System.exit(0),
 * and subclasses pick between the two through shouldReturnToPriorHandler. The inherited
 * lastException remembers the previous throwable, so a repeat of it stops the process instead of
 * being dispatched again.
 */
package com.cyratra.android.global_components.gueh.handler;

import android.content.Context;

import com.cyratra.android.global_components.gueh.GlobalUncaughtExceptionHandler;
import com.cyratra.android.global_components.gueh.TaboolaExceptionHandler;
import com.cyratra.android.global_components.network.NetworkManager;
import com.cyratra.android.utils.Logger;

public abstract class BaseExceptionHandler extends GlobalUncaughtExceptionHandler {

    public BaseExceptionHandler(NetworkManager networkManager, Context context) {
        super(networkManager, context);
    }

    //creates the exception handler to override.
    @Override
    protected Thread.UncaughtExceptionHandler createExceptionHandler() {
        return new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable exception) {

                // A null throwable skips both repeat detection and dispatch and goes straight to
                // the prior handler.
                if(exception == null) {
                    priorHandler.uncaughtException(thread, exception);
                    return;
                }

                // A second arrival of the same exception exits instead of dispatching again, which
                // breaks a loop of handlers calling each other.
                if (isSameException(exception, lastException)) {
                    Logger.debug(GlobalUncaughtExceptionHandler.TAG, "taboolaExceptionHandler | GUEH.start() found current handler to be GUEH, avoiding looping error.");
                    System.exit(0);
                }

                lastException = exception;
                for (TaboolaExceptionHandler handler : exceptionHandlers) {
                    if (handler.isHandling(exception)) {
                        handler.handle(exception);
                    }
                }

                if(shouldReturnToPriorHandler()) {
                    Logger.debug(GlobalUncaughtExceptionHandler.TAG, "Returning the following exception to prior exception handler: " + exception.getLocalizedMessage());
                    priorHandler.uncaughtException(thread, exception);
                } else {
                    System.exit(0);
                }
            }
        };
    }

    protected abstract boolean shouldReturnToPriorHandler();
}
