/*
 * Checks that a source page url was supplied, passes UrlValidator, and can be reached over the
 * network. The first two checks answer at once; the reachability check answers later through
 * CrawlingUrlCallback, which writes failureMessage on this instance. buildResult then formats
 * whichever message the failing step left.
 */
package com.cyratra.android.verifier.test.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.cyratra.android.global_components.network.NetworkManager;
import com.cyratra.android.verifier.test.VerificationTest;
import com.cyratra.android.verification.tests.blacklist.UrlValidator;
import com.cyratra.android.verifier.test.result.ResultEntry;
import com.cyratra.android.verifier.test.result.TestResult;

import common.integration.IntegrationTypeNames;

public class CrawlingUrlTest extends VerificationTest {
    /**
     * Package-private so CrawlingUrlCallback can set it; it keeps the last failure's text until
     * the next failure overwrites it.
     */
    String failureMessage;
    private NetworkManager networkManager;

    public CrawlingUrlTest(int testId, boolean mandatory, NetworkManager networkManager) {
        super(testId, mandatory);
        this.networkManager = networkManager;
    }

    @Override
    public void execute(Context context, Bundle bundle, VerificationCallback callback) {
        // Without a context or a granted INTERNET permission the test reports unavailable rather
        // than failure, so no request is attempted without that permission.
        if (context != null && context.checkPermission("android.permission.INTERNET", Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            String crawlingUrl = bundle.getString("crawlingUrlTest_key_crawling_url");

            if (TextUtils.isEmpty(crawlingUrl)) {
                this.failureMessage = "No source page url added, did you forget to add it?";
                callback.onFailure(isMandatory());
                return;
            }

            UrlValidator validator = new UrlValidator();

            if (validator.hasError(crawlingUrl)) {
                this.failureMessage = validator.getError();
                callback.onFailure(isMandatory());
                return;
            }

            // we here because we have a crawling url that is valid.
            this.networkManager.getHttpManager().checkUrlReachable(crawlingUrl, new CrawlingUrlCallback(this, callback));
        } else {
            callback.onUnavailable();
        }
    }

    @Override
    public TestResult buildResult(Bundle bundle) {
        TestResult response = new TestResult();

        // An empty url gives "CrawlingUrlVerificationTest | Test failed: No source page url added,
        // did you forget to add it?.".
        String testOutput = String.format("CrawlingUrlVerificationTest | Test failed: %s.", failureMessage);

        Bundle consoleOutput = new Bundle();
        consoleOutput.putString("consoleOutput_key_log_error_string", testOutput);
        response.addEntry(new ResultEntry(2, consoleOutput));

        Bundle kibanaReport = buildResultBundle(
                IntegrationTypeNames.getName(bundle.getInt("integration_verifier_key_integrationType")),
                "CrawlingUrlVerification", testOutput);
        response.addEntry(new ResultEntry(3, kibanaReport));

        return response;
    }
}
