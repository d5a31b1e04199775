/*
 * Receives the reachability reply for CrawlingUrlTest and turns it into the test's callback: any
 * response counts as success, while an error stores a message on the test and reports failure.
 */
package com.cyratra.android.verifier.test.impl;

import com.cyratra.android.verifier.test.VerificationTest;

import lib.network.http.client.core.HttpError;
import lib.network.http.client.core.HttpManager;
import lib.network.http.client.core.HttpResponse;

class CrawlingUrlCallback implements HttpManager.NetworkResponseListener {
    private final VerificationTest.VerificationCallback callback;
    private final CrawlingUrlTest test;

    CrawlingUrlCallback(CrawlingUrlTest test, VerificationTest.VerificationCallback callback) {
        this.test = test;
        this.callback = callback;
    }

    @Override
    public void onResponse(HttpResponse okResponseForCheckExists) {
        callback.onSuccess();
    }

    @Override
    public void onError(HttpError errorResponseForCheckExists) {
        String message = "CrawlingUrlVerificationTest | execute | isCrawlingUrlValid | Crawling url is unreachable. error = " + errorResponseForCheckExists;
        // failureMessage must be written before onFailure, because onFailure leads to buildResult,
        // which formats that field into the output.
        this.test.failureMessage = String.format("CrawlingUrlVerificationTest | execute | isUrlReachableOk | Taboola failed opening the page url you entered, reason: %s ", errorResponseForCheckExists);
        callback.onFailure(test.isMandatory());
    }
}
