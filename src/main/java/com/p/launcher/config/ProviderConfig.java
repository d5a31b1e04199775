/*
 * Holds one interned string constant used as an authority value.
 */
package com.p.launcher.config;

public class ProviderConfig {
    public static final String AUTHORITY = "com.welrovan.plauncher.settings".intern();
}
