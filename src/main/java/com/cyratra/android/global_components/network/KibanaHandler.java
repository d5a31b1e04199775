/*
 * Turns a verification result Bundle into a report and posts it as JSON to the report server
 * through the shared HTTP client.
 */
package com.cyratra.android.global_components.network;

import android.os.Bundle;

import com.cyratra.android.Taboola;
import com.cyratra.android.global_components.network.report.KibanaReport;

import lib.network.http.client.core.HttpManager;

/**
 * Sends failed integration-verification results to the SDK's report server.
 */
public class KibanaHandler {
    private static final String REPORT_URL = "http://kibana.sdk-vendor.example/sdk-verifier/report";

    private final HttpManager httpManager;

    KibanaHandler(HttpManager httpManager) {
        this.httpManager = httpManager;
    }

    public void sendVerificationFailedKibanaReport(Bundle result, HttpManager.NetworkResponseListener listener) {
        // Missing string keys read as null and a missing is_mandatory reads as false; the
        // timestamp is the send time in epoch milliseconds, written as a decimal string.
        KibanaReport report = new KibanaReport(Taboola.SDK_VERSION, String.valueOf(System.currentTimeMillis()),
                result.getString("sdk_type"), result.getString("test_name"), result.getBoolean("is_mandatory"),
                result.getString("test_output"), result.getString("publisher_id"), result.getString("session_id"));
        httpManager.postJson(REPORT_URL, report.toJson().toString(), listener);
    }
}
