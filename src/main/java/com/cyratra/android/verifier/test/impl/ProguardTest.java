/*
 * Checks that ProguardVerificationStub keeps its source name in the built app by comparing its
 * runtime simple name with a fixed string. A renamed class fails the test, and the failure message
 * names the expected class.
 */
package com.cyratra.android.verifier.test.impl;

import android.content.Context;
import android.os.Bundle;

import com.cyratra.android.integration_verifier.testing.tests.proguard_stub.ProguardVerificationStub;
import com.cyratra.android.verifier.test.VerificationTest;
import com.cyratra.android.verifier.test.result.ResultEntry;
import com.cyratra.android.verifier.test.result.TestResult;

import common.integration.IntegrationTypeNames;

public class ProguardTest extends VerificationTest {
    /**
     * Built from two literals, the constant equals "ProguardVerificationStub"; as a string value
     * it stays the same even when the build renames classes.
     */
    private final String proguardStubClass = "ProguardVerification" + "Stub";

    public ProguardTest(int testId, boolean mandatory) {
        super(testId, mandatory);
    }

    @Override
    public void execute(Context context, Bundle bundle, VerificationCallback callback) {
        // The stub class must keep its name after obfuscation
        boolean hasProguard = proguardStubClass.equals(ProguardVerificationStub.class.getSimpleName());

        if (hasProguard) {
            callback.onSuccess();
        } else {
            callback.onFailure(isMandatory());
        }
    }

    @Override
    public TestResult buildResult(Bundle bundle) {
        // The output text is fixed apart from that name, so every failure yields the same console
        // and report entries for a given integration type.
        TestResult response = new TestResult();

        String testOutput = "ProguardVerificationTest | Class " + proguardStubClass + " not found post obfuscation. " +
                "Did you use the latest Taboola Proguard instructions?";

        Bundle consoleOutput = new Bundle();
        consoleOutput.putString("consoleOutput_key_log_error_string", testOutput);
        response.addEntry(new ResultEntry(2, consoleOutput));

        Bundle kibanaReport = buildResultBundle(
                IntegrationTypeNames.getName(bundle.getInt("integration_verifier_key_integrationType")),
                "ProguardVerification", testOutput);
        response.addEntry(new ResultEntry(3, kibanaReport));

        return response;
    }
}
