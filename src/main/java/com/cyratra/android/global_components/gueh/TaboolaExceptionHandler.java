package com.cyratra.android.global_components.gueh;

/**
 * Handles the uncaught exceptions it claims; registered on a GlobalUncaughtExceptionHandler.
 */
public interface TaboolaExceptionHandler {
    /**
     * Returning true claims the throwable for handle.
     */
    boolean isHandling(Throwable throwable);

    void handle(Throwable throwable);
}
