package com.example.search.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs small jobs (file and preference writes) off the main thread, one after another. */
public final class ThreadUtil {
    /**
     * A single thread, so jobs run in the order they were submitted and never overlap.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private ThreadUtil() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
