/*
 * Checks, for each integration type, that no tracked method ran before init by asking the shared
 * TestOrder whether anything was recorded for that type. A failure lists the recorded methods in
 * its output.
 */
package com.cyratra.android.verifier.test.impl;

import android.content.Context;
import android.os.Bundle;

import com.cyratra.android.integration.VerifierException;
import com.cyratra.android.verifier.test.VerificationTest;
import com.cyratra.android.verification.tests.callorder.TestOrder;
import com.cyratra.android.verifier.test.result.ResultEntry;
import com.cyratra.android.verifier.test.result.TestResult;

import common.integration.IntegrationTypeNames;

public class InitFirstTest extends VerificationTest {
    private TestOrder testOrder;

    public InitFirstTest(int testId, boolean mandatory, TestOrder testOrder) {
        super(testId, mandatory);
        this.testOrder = testOrder;
    }

    @Override
    public void execute(Context context, Bundle bundle, VerificationCallback callback) {
        // getInt without a default yields 0 when the key is absent, which the check below rejects.
        int integrationType = bundle.getInt("integration_verifier_key_integrationType");
        // 0 means no known integration type was supplied
        if (integrationType == 0) {
            // The exception is unchecked and runTests doesn't catch it, so it ends that loop and
            // the remaining tests in the request don't run.
            throw new VerifierException("InitFirstVerificationTest | execute() | " +
                    "integrationType unknown, please use a known integration value " +
                    "from INTEGRATION_TYPE.");
        }
        // hasExecuted returning false means nothing was recorded for this type, which is the
        // passing case.
        if (!testOrder.hasExecuted(integrationType)) {
            callback.onSuccess();
        } else {
            callback.onFailure(isMandatory());
        }
    }

    @Override
    public TestResult buildResult(Bundle bundle) {
        int integrationType = bundle.getInt("integration_verifier_key_integrationType");

        // Reads TestOrder again, so the list shows what is recorded when the result is built.
        String testOutput = new StringBuilder()
                .append("InitFirstVerificationTest | The following methods were executed before init(): ")
                .append(testOrder.getExecutedMethods(integrationType))
                .toString();

        TestResult response = new TestResult();

        Bundle consoleOutput = new Bundle();
        consoleOutput.putString("consoleOutput_key_log_error_string", testOutput);
        response.addEntry(new ResultEntry(2, consoleOutput));

        Bundle kibanaReport = buildResultBundle(IntegrationTypeNames.getName(integrationType),
                "InitFirstVerification", testOutput);
        response.addEntry(new ResultEntry(3, kibanaReport));

        return response;
    }
}
