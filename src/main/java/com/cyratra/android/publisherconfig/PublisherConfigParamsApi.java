/*
 * Checks the five API settings. An empty publisherId, an empty apiKey or a non-positive
 * recommendationCount is listed as a required gap, and an empty placementName or sourceType as an
 * optional one.
 */
package com.cyratra.android.publisherconfig;

import android.text.TextUtils;

public class PublisherConfigParamsApi extends PublisherConfigParams {

    private String publisherId;
    private String apiKey;
    private String placementName;
    private int recommendationCount;
    private String sourceType;

    public PublisherConfigParamsApi(String publisherId, String apiKey, String placementName, int recommendationCount, String sourceType) {
        this.publisherId = publisherId;
        this.apiKey = apiKey;
        this.placementName = placementName;
        this.recommendationCount = recommendationCount;
        this.sourceType = sourceType;
    }

    @Override
    public boolean checkRequired() {
        // Each run clears the previous result first, so the list reflects only this call.
        missingRequired.setLength(0);
        if (TextUtils.isEmpty(publisherId)) {
            // The comma goes before every name but the first. Example: publisherId empty, apiKey
            // "k" and recommendationCount 0 give "publisherId, recommendationCount" and a false
            // return.
            if (missingRequired.length() > 0) {
                missingRequired.append(", ");
            }
            missingRequired.append("publisherId");
        }

        if (TextUtils.isEmpty(apiKey)) {
            if (missingRequired.length() > 0) {
                missingRequired.append(", ");
            }
            missingRequired.append("apiKey");
        }

        // Zero and negative counts both count as missing.
        if (recommendationCount <= 0) {
            if (missingRequired.length() > 0) {
                missingRequired.append(", ");
            }
            missingRequired.append("recommendationCount");
        }

        return !hasMissingRequired();
    }

    @Override
    public boolean checkOptional() {
        // Example: placementName "p" and sourceType null give "sourceType" and a false return.
        missingOptional.setLength(0);

        if (TextUtils.isEmpty(placementName)) {
            if (missingOptional.length() > 0) {
                missingOptional.append(", ");
            }
            missingOptional.append("placementName");
        }

        if (TextUtils.isEmpty(sourceType)) {
            if (missingOptional.length() > 0) {
                missingOptional.append(", ");
            }
            missingOptional.append("sourceType");
        }
        return !hasMissingOptional();
    }

    /**
     * recommendationCount is formatted with %s, which prints the int's decimal value.
     */
    @Override
    public String toString() {
        return String.format("PublisherConfigParams_API | publisherId = %s, apiKey = %s, placementName = %s, recommendationCount = %s, sourceType = %s", publisherId, apiKey, placementName, recommendationCount, sourceType);
    }


}
