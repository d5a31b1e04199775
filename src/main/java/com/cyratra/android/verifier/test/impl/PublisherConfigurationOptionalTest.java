/*
 * Follows the mandatory configuration test's flow but over optional fields: execute succeeds when
 * checkOptional() holds, and buildResult turns any missing optional fields into a warning rather
 * than an error. Both methods read PublisherConfigParams from the same bundle key, so the result
 * bundle must carry it as well.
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
 * Verifies that the optional publisher configuration fields are set.
 */
public class PublisherConfigurationOptionalTest extends VerificationTest {

    public PublisherConfigurationOptionalTest(int id, boolean mandatory) {
        super(id, mandatory);
    }

    @Override
    public void execute(Context appContext, Bundle params, VerificationCallback callback) {

        PublisherConfigParams configParams = (PublisherConfigParams) params.getSerializable("publisherConfigurationTest_key_configuration_params");

        // Thrown rather than passed to the callback, so a missing object stops the test instead of
        // counting as a failure.
        if (configParams == null) {
            throw new VerifierException("PublisherConfigurationVerificationOptionalTest | isPublisherConfigurationValid | PublisherConfigParams object is null.");
        }

        if (configParams.checkOptional()) {
            callback.onSuccess();

        } else {
            callback.onFailure(isMandatory());
        }
    }

    @Override
    public TestResult buildResult(Bundle resultData) {

        PublisherConfigParams configParams = (PublisherConfigParams) resultData.getSerializable("publisherConfigurationTest_key_configuration_params");

        TestResult result = new TestResult();
        Bundle outputData;

        // Entries are added only for missing fields; a complete configuration yields an empty
        // TestResult.
        if (configParams.hasMissingOptional()) {
            outputData = new Bundle();
            String message = "PublisherConfigurationVerificationOptionalTest | The following configuration fields were not detected but you might want to set them: " + configParams.getMissingOptional();

            // Logged under the warning key, unlike the mandatory test's error key, since these
            // fields are only suggested.
            outputData.putString("consoleOutput_key_log_warning_string", message);
            result.addEntry(new ResultEntry(2, outputData));

            // The same message is reused for the second entry, so both outputs list the same
            // fields.
            outputData = buildResultBundle(IntegrationTypeNames.typeName(resultData.getInt("integration_verifier_key_integrationType")),
                    "PublisherConfigurationVerificationOptional", message);

            result.addEntry(new ResultEntry(3, outputData));
        }
        return result;
    }
}
