/*
 * Fails when the height layout param in the bundle is negative, keeping a warning text on the
 * instance that buildResult later writes into both result entries.
 */
package com.cyratra.android.verifier.test.impl;

import android.content.Context;
import android.os.Bundle;

import com.cyratra.android.verifier.test.VerificationTest;
import com.cyratra.android.verifier.test.result.ResultEntry;
import com.cyratra.android.verifier.test.result.TestResult;

import common.integration.IntegrationTypeNames;

/**
 * Verifies that the widget height layout param is not a negative (non-fixed) value.
 */
public class WidgetLayoutParamsTest extends VerificationTest {

    /**
     * Written only by a failing execute, so buildResult reports the latest failure on this
     * instance and gets null if none has happened.
     */
    private String warningMessage;

    public WidgetLayoutParamsTest(int id, boolean mandatory) {
        super(id, mandatory);
    }

    @Override
    public void execute(Context appContext, Bundle params, VerificationCallback callback) {

        // A missing key reads as 0, which is not negative and passes.
        int heightParam = params.getInt("WidgetLayoutParamsVerif.heightParam");

        boolean success = true;

        // Negative values include Android's MATCH_PARENT (-1) and WRAP_CONTENT (-2); any value
        // from 0 upward counts as a fixed height.
        if (heightParam < 0) {
            warningMessage = String.format("WidgetLayoutParamsVerificationTest | Height param was set to %s, please " +
                    "use fixed size (1-2 screen size) in case you have feed or big widget", IntegrationTypeNames.layoutParamName(heightParam));
            success = false;
        }

        if (success) {
            callback.onSuccess();

        } else {
            callback.onFailure(isMandatory());
        }
    }

    @Override
    public TestResult buildResult(Bundle resultData) {

        TestResult result = new TestResult();
        Bundle outputData = new Bundle();

        // The same text goes to the console entry and to the bundle from buildResultBundle.
        outputData.putString("consoleOutput_key_log_error_string", warningMessage);
        result.addEntry(new ResultEntry(2, outputData));

        outputData = buildResultBundle(IntegrationTypeNames.typeName(resultData.getInt("integration_verifier_key_integrationType")),
                "WidgetLayoutParamsVerification", warningMessage);

        result.addEntry(new ResultEntry(3, outputData));

        return result;
    }
}
