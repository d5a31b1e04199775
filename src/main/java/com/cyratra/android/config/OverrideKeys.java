/*
 * Maps four PropertyKey constants to the string keys used for overrides; OverrideKeys holds no
 * state and only this static lookup.
 */
package com.cyratra.android.config;

import com.cyratra.android.utils.PropertyKey;

public final class OverrideKeys {
    public static String getOverrideKey(PropertyKey key) {
        switch (key) {
            case OVERRIDE_IMAGE_LOAD:
                return "overrideImageLoad";
            case TB_BASE_HOST_OVERRIDE:
                return "TBBaseHostOverride";
            case OVERRIDE_SHOULD_OPEN_LINKS_WITH_PACKAGE_MODE:
                return "shouldOpenClickOnPackage";
            case ALLOW_FILE_ACCESS:
                return "allowFileAccess";
            // Any constant without a mapping yields an empty string rather than null.
            default:
                return "";
        }
    }
}
