/*
 * Turns integration-type codes and layout-param sizes into names for reports; unknown codes become
 * "UNKNOWN", and plain sizes become their number.
 */
package common.integration;

import android.view.ViewGroup;

import com.cyratra.android.INTEGRATION_TYPE;

/**
 * Readable names for integration types and widget layout params, for reports.
 */
public final class IntegrationTypeNames {
    private IntegrationTypeNames() {
    }

    public static String getName(@INTEGRATION_TYPE int integrationType) {
        switch (integrationType) {
            case INTEGRATION_TYPE.STD:
                return "STD";
            case INTEGRATION_TYPE.JS:
                return "JS";
            case INTEGRATION_TYPE.API:
                return "API";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Alias of getName.
     */
    public static String typeName(@INTEGRATION_TYPE int integrationType) {
        return getName(integrationType);
    }

    public static String layoutParamName(int layoutParam) {
        switch (layoutParam) {
            case ViewGroup.LayoutParams.MATCH_PARENT:
                return "MATCH_PARENT";
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                return "WRAP_CONTENT";
            default:
                // Other values are pixel sizes and come back as their number; for example, 300
                // gives "300". MATCH_PARENT is -1 and WRAP_CONTENT is -2 in
                // ViewGroup.LayoutParams.
                return String.valueOf(layoutParam);
        }
    }
}
