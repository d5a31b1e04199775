/*
 * Base for one verification check: execute reports success, failure or unavailability through
 * VerificationCallback, and buildResult turns a failure into a TestResult of console and report
 * entries. Subclasses keep per-run details in fields, because the registry creates each test once
 * and hands out the same instance for every request.
 */
package com.cyratra.android.verifier.test;

import android.content.Context;
import android.os.Bundle;

import com.cyratra.android.Taboola;
import com.cyratra.android.integration.VerifierSession;
import com.cyratra.android.verifier.test.result.TestResult;

public abstract class VerificationTest {
    private int testId;
    private boolean mandatory;

    public VerificationTest(int testId, boolean mandatory) {
        this.testId = testId;
        this.mandatory = mandatory;
    }

    /**
     * The implementations here call one callback method per run, some only after returning.
     */
    public abstract void execute(Context context, Bundle bundle, VerificationCallback callback);

    public int getTestId() {
        return testId;
    }

    // Used for building results bundles
    public Bundle buildResultBundle(String integrationType, String testName, String outcome) {
        // Publisher and session ids come from the session of the process-wide verifier reached
        // through a static accessor, so that verifier must exist when a result is built.
        VerifierSession session = Taboola.getTaboolaImpl().getIntegrationVerifier().getSession();
        Bundle resultBundle = new Bundle();
        resultBundle.putString("sdk_type", integrationType);
        resultBundle.putString("test_name", testName);
        resultBundle.putBoolean("is_mandatory", mandatory);
        resultBundle.putString("test_output", outcome);
        resultBundle.putString("publisher_id", session.getPublisherId());
        resultBundle.putString("session_id", session.getSessionId());
        return resultBundle;
    }

    // Overrides this method and return a filled TestResult response
    public abstract TestResult buildResult(Bundle bundle);
    public boolean isMandatory() {
        return mandatory;
    }

    /**
     * Used for updating the IntegrationVerifier that the test has been finished.
     */
    public interface VerificationCallback {
        void onSuccess();
        void onFailure(boolean mandatory);
        void onUnavailable();
    }
}
