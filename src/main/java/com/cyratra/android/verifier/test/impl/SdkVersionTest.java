/*
 * Compares the SDK version passed in the test bundle with the name of the latest published version
 * fetched over the network. execute starts the request only when a context is present and the
 * INTERNET permission is granted, and the response listener then calls checkLatestVersion, which
 * stores the fetched name on this instance before signalling the result. buildResult formats a
 * message from both stored versions, so it is meaningful only after that sequence.
 */
package com.cyratra.android.verifier.test.impl;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import com.cyratra.android.global_components.network.NetworkManager;
import com.cyratra.android.verifier.test.VerificationTest;
import com.cyratra.android.verifier.test.result.ResultEntry;
import com.cyratra.android.verifier.test.result.TestResult;

import org.json.JSONException;
import org.json.JSONObject;

import common.integration.IntegrationTypeNames;

/**
 * Checks whether the local SDK version matches the latest published SDK version.
 */
public class SdkVersionTest extends VerificationTest {

    private String sdkVersion;
    private String latestSdkVersion;
    private NetworkManager networkManager;

    public SdkVersionTest(int id, boolean mandatory, NetworkManager networkManager) {
        super(id, mandatory);

        this.networkManager = networkManager;
    }

    static void checkLatestVersion(SdkVersionTest owner, String sdkVersion, String response, VerificationCallback callback)
            throws JSONException {

        // Throws JSONException for invalid JSON or a missing "name", which the listener turns into
        // onUnavailable.
        JSONObject data = new JSONObject(response);
        String latestVersionName = data.getString("name");

        // A null local version is compared as an empty string, so equals does not throw.
        if (sdkVersion == null) {
            sdkVersion = "";
        }

        owner.latestSdkVersion = latestVersionName;

        // Exact string match: local "1.2" against published "1.2.0" fails.
        if (sdkVersion.equals(latestVersionName)) {
            callback.onSuccess();
        } else {
            callback.onFailure(owner.isMandatory());
        }
    }

    @Override
    public void execute(Context appContext, Bundle params, VerificationCallback callback) {

        if (appContext != null && appContext.checkPermission(Manifest.permission.INTERNET, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            sdkVersion = params.getString("Sdk_version_verification_key");

            networkManager.getBintrayHandler().getLatestSdkVersion(new SdkVersionResponseListener(this, sdkVersion, callback));

        } else {
            callback.onUnavailable();
        }
    }

    @Override
    public TestResult buildResult(Bundle resultData) {
        TestResult result = new TestResult();
        Bundle outputData = new Bundle();

        // Built unconditionally as a mismatch message; a version field that was never set prints
        // as "null" through %s.
        String message = String.format("SdkVersionVerificationTest | Local SDK Version (%s) is different from online SDK version (%s). Are you using the latest SDK Version?", sdkVersion, latestSdkVersion);
        outputData.putString("consoleOutput_key_log_error_string", message);
        result.addEntry(new ResultEntry(2, outputData));

        outputData = buildResultBundle(IntegrationTypeNames.typeName(resultData.getInt("integration_verifier_key_integrationType")),
                "SdkVersionVerification", message);

        result.addEntry(new ResultEntry(3, outputData));

        return result;
    }
}
