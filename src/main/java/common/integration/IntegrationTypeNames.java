package common.integration;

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

    public static String typeName(@INTEGRATION_TYPE int integrationType) {
        return getName(integrationType);
    }

    public static String layoutParamName(int layoutParam) {
        switch (layoutParam) {
            case -1:
                return "MATCH_PARENT";
            case -2:
                return "WRAP_CONTENT";
            default:
                return String.valueOf(layoutParam);
        }
    }
}
