/*
 * Receives the HTTP reply to the latest-SDK-version request and maps it onto the verification
 * callback: a non-empty body is handed to SdkVersionTest.checkLatestVersion, which reports success
 * or failure, and every other outcome reports the test as unavailable.
 */
package com.cyratra.android.verifier.test.impl;

import android.text.TextUtils;

import com.cyratra.android.verifier.test.VerificationTest.VerificationCallback;

import org.json.JSONException;

import lib.network.http.client.core.HttpManager;
import lib.network.http.client.core.HttpError;
import lib.network.http.client.core.HttpResponse;

class SdkVersionResponseListener implements HttpManager.NetworkResponseListener {

    final String sdkVersion;
    final SdkVersionTest owner;
    final VerificationCallback callback;

    SdkVersionResponseListener(SdkVersionTest owner, String sdkVersion, VerificationCallback callback) {
        this.owner = owner;
        this.sdkVersion = sdkVersion;
        this.callback = callback;
    }

    @Override
    public void onResponse(HttpResponse response) {
        String responseMsg = "SdkVersionVerificationTest | isSdkVersionTheLatestPublished | Network response = " + response;
        if (!TextUtils.isEmpty(response.body)) {
            try {
                SdkVersionTest.checkLatestVersion(owner, sdkVersion, response.body, callback);
                // Returning here keeps a parsed response from also reaching onUnavailable below.
                return;

            } catch (JSONException e) {
            }
        }

        // Reached for an empty body or a JSONException, such as invalid JSON or no "name" field.
        callback.onUnavailable();
    }

    @Override
    public void onError(HttpError error) {
        String message = "SdkVersionVerificationTest | isSdkVersionTheLatestPublished | onError = " + error;
        callback.onUnavailable();
    }
}
