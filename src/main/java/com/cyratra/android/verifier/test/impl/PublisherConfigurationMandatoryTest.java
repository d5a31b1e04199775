/*
 * Passes or fails on whether the PublisherConfigParams passed in the bundle report all required
 * fields present, and on failure builds error output listing the missing ones. execute and
 * buildResult each read the params from the same bundle key, so the caller must put the object
 * under that key in both bundles.
 */
package com.cyratra.android.verifier.test.impl;

import android.content.Context;
import android.os.Bundle;

import com.cyratra.android.integration.VerifierException;
import com.cyratra.android.verifier.test.VerificationTest;
import com.cyratra.android.publisherconfig.PublisherConfigParams;
import com.cyratra.android.verifier.test.result.ResultEntry;
import com.cyratra.android.verifier.test.result.TestResult;

import common.integration.IntegrationTypeNames;

/**
 * Verifies that all mandatory publisher configuration fields are set.
 */
public class PublisherConfigurationMandatoryTest extends VerificationTest {

    public PublisherConfigurationMandatoryTest(int id, boolean mandatory) {
        super(id, mandatory);
    }

    @Override
    public void execute(Context appContext, Bundle params, VerificationCallback callback) {

        PublisherConfigParams configParams = (PublisherConfigParams) params.getSerializable("publisherConfigurationTest_key_configuration_params");

        // A missing object is a setup error and is thrown rather than reported through the
        // callback.
        if (configParams == null) {
            throw new VerifierException("PublisherConfigurationVerificationMandatoryTest | isPublisherConfigurationValid | PublisherConfigParams object is null.");
        }

        if (configParams.checkRequired()) {
            callback.onSuccess();

        } else {
            callback.onFailure(isMandatory());
        }
    }

    @Override
    public TestResult buildResult(Bundle resultData) {

        PublisherConfigParams configParams = (PublisherConfigParams) resultData.getSerializable("publisherConfigurationTest_key_configuration_params");

        TestResult result = new TestResult();
        Bundle outputData = new Bundle();

        // When nothing is missing the returned TestResult has no entries; otherwise it gets two, a
        // console bundle with the error string and then the bundle from buildResultBundle, both
        // carrying the same message.
        if (configParams.hasMissingRequired()) {
            String message = "PublisherConfigurationVerificationMandatoryTest | The following configuration fields are mandatory and were not detected: " + configParams.getMissingRequired();

            outputData.putString("consoleOutput_key_log_error_string", message);
            result.addEntry(new ResultEntry(2, outputData));

            // The integration type name comes from the int under
            // integration_verifier_key_integrationType; a missing key gives Bundle's default of 0.
            outputData = buildResultBundle(IntegrationTypeNames.typeName(resultData.getInt("integration_verifier_key_integrationType")),
                    "PublisherConfigurationVerificationMandatory", message);

            result.addEntry(new ResultEntry(3, outputData));
        }
        return result;
    }
}
