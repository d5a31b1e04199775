/*
 * Carries a config error message; toString prefixes it and shows a null message as empty.
 */
package com.cyratra.android.config;

public class ConfigException {
    private String message;

    public ConfigException(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Config error: " + (message == null ? "" : message);
    }
}
