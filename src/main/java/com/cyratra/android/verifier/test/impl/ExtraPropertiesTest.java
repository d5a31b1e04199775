/*
 * Validates every extra property in the request bundle other than the integration type: each key
 * must be non-empty, map to a non-empty string, be a known PropertyKey, and pass
 * ExtraPropertyValidator with its value. The first bad key ends the loop and its reason is kept in
 * failureMessage, which buildResult uses as both the console text and the report output.
 */
package com.cyratra.android.verifier.test.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyratra.android.utils.PropertyKey;
import com.cyratra.android.verifier.test.VerificationTest;
import com.cyratra.android.verification.tests.parameters.ExtraPropertyValidator;
import com.cyratra.android.verifier.test.result.ResultEntry;
import com.cyratra.android.verifier.test.result.TestResult;

import common.integration.IntegrationTypeNames;

public class ExtraPropertiesTest extends VerificationTest {
    private String failureMessage;

    public ExtraPropertiesTest(int testId, boolean mandatory) {
        super(testId, mandatory);
    }

    @Override
    public void execute(Context context, Bundle bundle, VerificationCallback callback) {
        boolean result = true;

        ExtraPropertyValidator validator = new ExtraPropertyValidator();

        // An empty bundle, or one holding only the integration type, passes; when several keys are
        // bad, the set's iteration order decides which one is reported.
        for (String key : bundle.keySet()) {
            if (key.equals("integration_verifier_key_integrationType")) {
                continue;
            }
            if (TextUtils.isEmpty(key)) {
                this.failureMessage = "Got an empty or null key, should never happen.";
                result = false;
                break;
            }

            // Bundle.getString returns null for a value stored under another type, so such a value
            // fails the empty check below.
            String value = bundle.getString(key);

            if (TextUtils.isEmpty(value)) {
                this.failureMessage = String.format("The key (%s) has an empty value assigned.", key);
                result = false;
                break;
            }

            // Fails only when PropertyKey.fromKey returns UNRECOGNIZABLE.
            if (!(PropertyKey.fromKey(key) != PropertyKey.UNRECOGNIZABLE)) {
                this.failureMessage = String.format("The key (%s) is unknown.", key);
                result = false;
                break;
            }

            if (!validator.isValid(key, value)) {
                this.failureMessage = String.format("The key (%s) cannot be assigned with the value (%s).", key, value);
                result = false;
                break;
            }
        }

        if (result) {
            callback.onSuccess();
        } else {
            callback.onFailure(isMandatory());
        }
    }

    @Override
    public TestResult buildResult(Bundle bundle) {
        TestResult response = new TestResult();

        Bundle consoleOutput = new Bundle();
        consoleOutput.putString("consoleOutput_key_log_error_string", failureMessage);
        response.addEntry(new ResultEntry(2, consoleOutput));

        Bundle kibanaReport = buildResultBundle(
                IntegrationTypeNames.getName(bundle.getInt("integration_verifier_key_integrationType")),
                "ExtraPropertiesVerification", failureMessage);
        response.addEntry(new ResultEntry(3, kibanaReport));

        return response;
    }
}
