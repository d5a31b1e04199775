/*
 * Sends a failed test's report bundle through the network manager's report handler, supplying a
 * listener for the reply.
 */
package com.cyratra.android.verifier.dispatch.kibana;

import android.os.Bundle;

import lib.network.http.client.core.HttpError;
import lib.network.http.client.core.HttpManager;
import lib.network.http.client.core.HttpResponse;

import com.cyratra.android.global_components.network.NetworkManager;

public class KibanaReporter {
    private NetworkManager networkManager;

    public KibanaReporter(NetworkManager networkManager) {
        this.networkManager = networkManager;
    }

    /**
     * Neither listener callback touches verifier state, so the result of the send, response or
     * error, has no effect on test outcomes, the registry log or the verifying flag.
     */
    public void reportFailure(Bundle failureLog) {
        networkManager.getKibanaHandler().sendVerificationFailedKibanaReport(failureLog, new HttpManager.NetworkResponseListener() {
            @Override
            public void onResponse(HttpResponse okResponseForVerifierFailReport) {
                String message = "KibanaHandler | sendReport | onResponse: " + okResponseForVerifierFailReport;
            }

            @Override
            public void onError(HttpError errorResponseForVerifierFailReport) {
                String message = "KibanaHandler | sendReport | onError: " + errorResponseForVerifierFailReport;
            }
        });
    }
}
