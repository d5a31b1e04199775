/*
 * Turns one test result, with the inherited timestamp and sdkVersion, into a flat JSONObject with
 * snake_case keys.
 */
package com.cyratra.android.global_components.network.report;

import com.cyratra.android.integration.VerifierException;

import org.json.JSONException;
import org.json.JSONObject;

public class KibanaReport extends BaseReport {

    private final String sdkType;

    private final String testName;
    private final boolean isMandatory;
    private final String testOutput;
    private final String publisherId;
    private final String sessionId;

    public KibanaReport(String sdkVer, String timestamp, String sdkType, String testName,  boolean isMandatory, String testOutput, String publisherId, String sessionId) {
        super(sdkVer, timestamp);
        this.sdkType = sdkType;
        this.testName = testName;
        this.isMandatory = isMandatory;
        this.testOutput = testOutput;
        this.publisherId = publisherId;
        this.sessionId = sessionId;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {

            json.put("timestamp", this.timestamp);
            json.put("sdk_version", this.sdkVersion);
            // Null string fields are put directly, so org.json leaves their keys out instead of
            // writing JSONObject.NULL.
            json.put("sdk_type", sdkType);

            json.put("test_name", testName);
            // isMandatory is stored as a JSON boolean, not as a string.
            json.put("is_mandatory", isMandatory);
            json.put("test_output", testOutput);
            json.put("publisher_id", publisherId);

            json.put("session_id", sessionId);

        } catch (JSONException ex) {
            // A JSONException becomes an unchecked VerifierException, so, unlike
            // GlobalExceptionReport, a failure reaches the caller instead of a partial object
            // being returned.
            throw new VerifierException("KibanaHandler | sendReport() | KibanaHandler | getReportJson | " + ex.getLocalizedMessage());
        }

        return json;
    }
}
