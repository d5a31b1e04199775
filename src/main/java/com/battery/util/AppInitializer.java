package com.battery.util;

/** Set-up the cache scanner's configuration asks for when it loads; there is nothing to set up. */
public class AppInitializer {
    /**
     * Empty: calling it has no effect.
     */
    public static void initialize() {
    }
}
