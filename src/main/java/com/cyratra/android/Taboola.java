/*
 * Hands out one process-wide TaboolaImpl, created on first call; synchronization keeps concurrent
 * first calls from creating two.
 */
package com.cyratra.android;

/**
 * The SDK's entry: one process-wide core.
 */
public class Taboola {
    public static final String SDK_VERSION = "3.0.0";

    private static TaboolaImpl taboolaImpl;

    public static synchronized TaboolaImpl getTaboolaImpl() {
        if (taboolaImpl == null) {
            taboolaImpl = new TaboolaImpl();
        }
        return taboolaImpl;
    }
}
