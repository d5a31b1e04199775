/*
 * Coordinates a verification run: startVerification marks the run active and starts the session,
 * then runTests looks up each requested test in the registry and executes it with the request's
 * context and bundle. Each test reports through a callback that logs its outcome in the registry,
 * and on failure the test builds a TestResult that ResultDispatcher routes to its handlers. The
 * verifying flag is static, so every instance shares it, and isVerifying reads it without an
 * instance.
 */
package com.cyratra.android.verifier;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.cyratra.android.global_components.network.NetworkManager;
import com.cyratra.android.utils.Logger;
import com.cyratra.android.verifier.dispatch.ResultDispatcher;
import com.cyratra.android.verifier.request.VerificationRequest;
import com.cyratra.android.integration.VerifierException;
import com.cyratra.android.integration.VerifierSession;
import com.cyratra.android.verifier.test.VerificationTest;
import com.cyratra.android.verifier.test.VerificationTestRegistry;

public class IntegrationVerifier {
    private static boolean verifying = false;
    private boolean stopOnFailure = false;
    private VerifierSession session;
    private VerificationTestRegistry testRegistry;
    private ResultDispatcher resultDispatcher;

    /**
     * Also sets the shared Logger to verbose for the whole process and resets the static verifying
     * flag, so building a second verifier clears the flag of an active run.
     */
    public IntegrationVerifier(NetworkManager networkManager) {
        Logger.setLevel(Log.VERBOSE);
        this.session = new VerifierSession();
        this.testRegistry = new VerificationTestRegistry(networkManager);
        this.resultDispatcher = new ResultDispatcher(networkManager);
        verifying = false;
        stopOnFailure = false;
    }

    public static boolean isVerifying() {
        return verifying;
    }

    public void flush() {
        testRegistry.flush();
    }

    public VerifierSession getSession() {
        return session;
    }

    public VerificationTestRegistry getTestRegistry() {
        return testRegistry;
    }

    /**
     * Callbacks may arrive after this loop has moved on, because a test such as CrawlingUrlTest
     * answers from a network response; integrationType is read for each test with 0 as the default
     * when the key is absent.
     */
    public void runTests(VerificationRequest request) {
        for (final int testId : request.getTestIds()) {
            final VerificationTest test = testRegistry.getTestById(testId);
            final Bundle bundle = request.getBundle();
            final int integrationType = bundle.getInt("integration_verifier_key_integrationType", 0);
            // Current test execution
            test.execute(request.getContext(), bundle, new VerificationTest.VerificationCallback() {
                @Override
                public void onSuccess() {
                    testRegistry.logResult(integrationType, test, "Success");
                }

                @Override
                public void onFailure(boolean mandatory) {
                    // When a test fails it also dispatches its failure result.
                    testRegistry.logResult(integrationType, test, "Fail");
                    // buildResult reads state the test stored during execute, so it must run
                    // inside this callback and before the same test instance executes again.
                    resultDispatcher.dispatch(test.buildResult(bundle));
                    // A mandatory test has failed while "stop on failure" is set, so verification stops.
                    if (stopOnFailure && mandatory) {
                        verifying = false;
                    }
                }

                @Override
                public void onUnavailable() {
                    testRegistry.logResult(integrationType, test, "Unavailable");
                }
            });
        }
    }

    /**
     * The null check comes before any state changes, so a rejected call leaves verifying,
     * stopOnFailure and the session untouched.
     */
    public void startVerification(Context context, boolean stopOnFailure) {
        if (context == null) {
            throw new VerifierException("verifyIntegration called with null context, " +
                    "a valid context is required.");
        }
        verifying = true;
        this.stopOnFailure = stopOnFailure;
        session.start(context);
    }
}
