/*
 * Checks the six settings of the JS configuration, where publisher is the only required one and
 * mode, container, placement, targetType and pageType are optional. Besides null and empty, it
 * treats the literal strings "undefined" and "null" as missing.
 */
package com.cyratra.android.publisherconfig;

import android.text.TextUtils;

public class PublisherConfigParamsJs extends PublisherConfigParams {

    // Required
    private String publisher;

    // Optional
    private String mode;
    private String container;
    private String placement;
    private String targetType;
    private String pageType;


    /**
     * Arguments come in mode, container, placement, targetType, publisher, pageType order, so
     * publisher is the fifth.
     */
    public PublisherConfigParamsJs(String mode, String container, String placement, String targetType, String publisher, String pageType) {
        this.mode = mode;
        this.container = container;
        this.placement = placement;
        this.targetType = targetType;
        this.publisher = publisher;
        this.pageType = pageType;
    }

    /**
     * The comparisons are exact and case-sensitive, so "Null" or " null" count as present;
     * TextUtils.isEmpty runs first, so equals is never called on null.
     */
    private boolean isMissingValue(String value) {
        return (TextUtils.isEmpty(value) || value.equals("undefined") || value.equals("null"));
    }

    @Override
    public boolean checkRequired() {
        // Cleared at the start, so a second call keeps no names from the first.
        missingRequired.setLength(0);

        // Example: publisher "undefined" gives missingRequired "publisher" and a false return.
        if (isMissingValue(publisher)) {
            if (missingRequired.length() > 0) {
                missingRequired.append(", ");
            }
            missingRequired.append("publisher");
        }

        return !hasMissingRequired();
    }

    @Override
    public boolean checkOptional() {
        missingOptional.setLength(0);

        // Names are appended in field order. Example: mode "null", container "c", placement "",
        // targetType "t" and pageType null give "mode, placement, pageType".
        if (isMissingValue(mode)) {
            if (missingOptional.length() > 0) {
                missingOptional.append(", ");
            }
            missingOptional.append("mode");
        }

        if (isMissingValue(container)) {
            if (missingOptional.length() > 0) {
                missingOptional.append(", ");
            }
            missingOptional.append("container");
        }

        if (isMissingValue(placement)) {
            if (missingOptional.length() > 0) {
                missingOptional.append(", ");
            }
            missingOptional.append("placement");
        }

        if (isMissingValue(targetType)) {
            if (missingOptional.length() > 0) {
                missingOptional.append(", ");
            }
            missingOptional.append("targetType");
        }

        if (isMissingValue(pageType)) {
            if (missingOptional.length() > 0) {
                missingOptional.append(", ");
            }
            missingOptional.append("pageType");
        }
        return !hasMissingOptional();
    }

    @Override
    public String toString() {
        return String.format("PublisherConfigParams_JS | mode = %s, container = %s, placement = %s, targetType = %s, publisher = %s, pageType = %s", mode, container, placement, targetType, publisher, pageType);
    }


}
