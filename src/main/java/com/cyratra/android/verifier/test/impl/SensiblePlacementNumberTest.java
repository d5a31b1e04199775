/*
 * Passes when the placement count read from the bundle lies in the inclusive range 1 to 12, and
 * otherwise builds an error output stating those bounds.
 */
package com.cyratra.android.verifier.test.impl;

import android.content.Context;
import android.os.Bundle;

import com.cyratra.android.verifier.test.VerificationTest;
import com.cyratra.android.verifier.test.result.ResultEntry;
import com.cyratra.android.verifier.test.result.TestResult;

import common.integration.IntegrationTypeNames;

/**
 * Verifies that the number of placement requests is between 1 and 12.
 */
public class SensiblePlacementNumberTest extends VerificationTest {

    public SensiblePlacementNumberTest(int id, boolean mandatory) {
        super(id, mandatory);
    }

    @Override
    public void execute(Context appContext, Bundle params, VerificationCallback callback) {

        // Bundle.getInt returns 0 for a missing key, which falls below the range and fails.
        int numberOfSetPlacements = params.getInt("sensiblePlacementNumber_numberOfSetPlacements");

        // Bounds are inclusive: 1 and 12 pass, 0 and 13 fail.
        if (numberOfSetPlacements < 1 || numberOfSetPlacements > 12) {
            callback.onFailure(isMandatory());

        } else {
            callback.onSuccess();
        }
    }

    @Override
    public TestResult buildResult(Bundle resultData) {

        TestResult result = new TestResult();
        Bundle outputData = new Bundle();

        // The %s slots are filled with 1 and 12 below, matching the limits in execute; changing
        // one side means changing the other.
        String message = "SensiblePlacementNumberVerificationTest | Please use at least %s placement requests and no more than %s.";
        outputData.putString("consoleOutput_key_log_error_string", String.format(message, 1, 12));
        result.addEntry(new ResultEntry(2, outputData));

        // Carries the same formatted text as the console entry, so both entries state identical
        // bounds.
        outputData = buildResultBundle(IntegrationTypeNames.typeName(resultData.getInt("integration_verifier_key_integrationType")),
                "SensiblePlacementNumberVerification", String.format(message, 1, 12));

        result.addEntry(new ResultEntry(3, outputData));

        return result;
    }
}
