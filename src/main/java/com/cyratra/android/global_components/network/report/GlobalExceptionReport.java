/*
 * Turns a crash report, made of its own fields plus the inherited sdkVersion and timestamp, into a
 * JSONObject.
 */
package com.cyratra.android.global_components.network.report;

import com.cyratra.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalExceptionReport extends BaseReport {

    private final String packageName;
    private final String exception;

    private final String deviceId;
    private final String stackTrace;

    public GlobalExceptionReport(String packageName, String exception, String sdkVer, String timestamp, String deviceId, String stackTrace) {
        super(sdkVer, timestamp);
        this.packageName = packageName;
        this.exception = exception;

        this.deviceId = deviceId;
        this.stackTrace = stackTrace;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("packageName", packageName);
            // exception, deviceId and stackTrace write JSONObject.NULL when null, so the key is
            // still present; packageName gets no such substitution, and org.json drops a key whose
            // put value is null.
            json.put("exception", exception != null ? exception : JSONObject.NULL);

            json.put("sdk_version", sdkVersion);
            json.put("timestamp", timestamp);

            json.put("deviceId", deviceId != null ? deviceId : JSONObject.NULL);
            json.put("stackTrace", stackTrace != null ? stackTrace : JSONObject.NULL);

        } catch (JSONException e) {

            // The JSONException is logged and the object built so far is returned, so callers
            // always get a non-null JSONObject that may lack the later keys.
            Logger.error("a", "GlobalExceptionReport | getJsonBody | Failed to extract Json from object.");
        }
        return json;
    }
}
