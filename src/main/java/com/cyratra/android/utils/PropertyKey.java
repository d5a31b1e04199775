package com.cyratra.android.utils;

/**
 * Extra-property keys a publisher may set. ExtraPropertyValidator checks values by ordinal, so the
 * order fixes each key's format: 0-3 take "true"/"false", 4 and later any text.
 */
public enum PropertyKey {
    USE_ONLINE_TEMPLATE("useOnlineTemplate"),
    OVERRIDE_IMAGE_LOAD("overrideImageLoad"),
    ALLOW_FILE_ACCESS("allowFileAccess"),
    OVERRIDE_SHOULD_OPEN_LINKS_WITH_PACKAGE_MODE("shouldOpenClickOnPackage"),
    TB_BASE_HOST_OVERRIDE("TBBaseHostOverride"),
    /**
     * This is the fallback for unknown keys. Its empty string never matches, because fromKey skips
     * it.
     */
    UNRECOGNIZABLE("");

    private final String key;

    PropertyKey(String key) {
        this.key = key;
    }

    /**
     * Matching is case-sensitive; a null or unknown key gives UNRECOGNIZABLE.
     */
    public static PropertyKey fromKey(String key) {
        for (PropertyKey propertyKey : values()) {
            if (propertyKey != UNRECOGNIZABLE && propertyKey.key.equals(key)) {
                return propertyKey;
            }
        }
        return UNRECOGNIZABLE;
    }
}
