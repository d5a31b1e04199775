/*
 * Callbacks ConfigManager invokes when a configuration fetch succeeds or fails.
 */
package com.cyratra.android.config;

public interface ConfigListener {
    void onSuccess();

    void onError(ConfigException e);
}
