/*
 * Flags an app whose build isn't debuggable: a debuggable build passes, any other fails, and a
 * null context makes the test unavailable. It is registered as mandatory, so when stopOnFailure is
 * set a failure here clears the verifying flag.
 */
package com.cyratra.android.verifier.test.impl;

import android.content.Context;
import android.os.Bundle;

import com.cyratra.android.utils.DebugChecker;
import com.cyratra.android.verifier.test.VerificationTest;
import com.cyratra.android.verifier.test.result.ResultEntry;
import com.cyratra.android.verifier.test.result.TestResult;

import common.integration.IntegrationTypeNames;

public class AlertReleaseTest extends VerificationTest {
    public AlertReleaseTest(int testId, boolean mandatory) {
        super(testId, mandatory);
    }

    @Override
    public void execute(Context context, Bundle bundle, VerificationCallback callback) {
        if (context == null) {
            callback.onUnavailable();
            return;
        }

        if (DebugChecker.isDebuggable(context)) {
            callback.onSuccess();
        } else {
            callback.onFailure(isMandatory());
        }
    }

    @Override
    public TestResult buildResult(Bundle bundle) {
        // The message is fixed, so each failure builds the same console entry (type 2) and report
        // entry (type 3); only the integration type name taken from the request bundle varies.
        TestResult response = new TestResult();

        String testOutput = "AlertReleaseVerificationTest | If this application instance is built for release " +
                "you might want to consider turning IntegrationVerifier off.";

        Bundle consoleOutput = new Bundle();
        consoleOutput.putString("consoleOutput_key_log_error_string", testOutput);
        response.addEntry(new ResultEntry(2, consoleOutput));

        Bundle kibanaReport = buildResultBundle(
                IntegrationTypeNames.getName(bundle.getInt("integration_verifier_key_integrationType")),
                "AlertReleaseVerification", testOutput);
        response.addEntry(new ResultEntry(3, kibanaReport));

        return response;
    }
}
