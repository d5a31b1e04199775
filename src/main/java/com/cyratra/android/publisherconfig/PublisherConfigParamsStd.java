/*
 * Checks the five standard settings, with publisher required and mode, placement, pageType and
 * targetType optional, and records the names of any that are null or empty.
 */
package com.cyratra.android.publisherconfig;

import android.text.TextUtils;

public class PublisherConfigParamsStd extends PublisherConfigParams {

    // Required
    private String publisher;

    // Optional
    private String mode;
    private String placement;
    private String pageType;
    private String targetType;

    /**
     * publisher comes first among the arguments here, unlike the JS variant.
     */
    public PublisherConfigParamsStd(String publisher, String mode, String placement, String pageType, String targetType) {
        this.publisher = publisher;
        this.mode = mode;
        this.placement = placement;
        this.pageType = pageType;
        this.targetType = targetType;
    }

    @Override
    public boolean checkRequired() {
        missingRequired.setLength(0);
        // Only null or empty counts as missing here, so a string such as "null" passes.
        if (TextUtils.isEmpty(publisher)) {
            if (missingRequired.length() > 0) {
                missingRequired.append(", ");
            }
            missingRequired.append("publisher");
        }
        return !hasMissingRequired();
    }

    @Override
    public boolean checkOptional() {
        // Reset before the checks, so results of an earlier call are not kept.
        missingOptional.setLength(0);

        // Example: mode "m", placement null, pageType "" and targetType "t" give "placement,
        // pageType" and a false return.
        if (TextUtils.isEmpty(mode)) {
            if (missingOptional.length() > 0) {
                missingOptional.append(", ");
            }
            missingOptional.append("mode");
        }

        if (TextUtils.isEmpty(placement)) {
            if (missingOptional.length() > 0) {
                missingOptional.append(", ");
            }
            missingOptional.append("placement");
        }

        if (TextUtils.isEmpty(pageType)) {
            if (missingOptional.length() > 0) {
                missingOptional.append(", ");
            }
            missingOptional.append("pageType");
        }

        if (TextUtils.isEmpty(targetType)) {
            if (missingOptional.length() > 0) {
                missingOptional.append(", ");
            }
            missingOptional.append("targetType");
        }

        return !hasMissingOptional();
    }

    @Override
    public String toString() {
        // Values are formatted with %s, so null fields print as null.
        return String.format("PublisherConfigParams_STD | publisher = %s, mode = %s, placement = %s, pageType = %s, targetType = %s", publisher, mode, placement, pageType, targetType);
    }

}
