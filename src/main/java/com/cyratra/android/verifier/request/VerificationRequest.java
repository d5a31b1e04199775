/*
 * Carries what one runTests call needs: the context the tests check against, the bundle of inputs
 * they read, and the ids of the tests to run.
 */
package com.cyratra.android.verifier.request;

import android.content.Context;
import android.os.Bundle;

import com.cyratra.android.verifier.test.TestIds;

import java.util.ArrayList;

public class VerificationRequest {
    private Context context;
    private Bundle bundle;
    private TestIds testIds;

    /**
     * Rejects a null or empty TestIds with a RuntimeException; context and bundle are stored as
     * given.
     */
    public VerificationRequest(Context ctx, Bundle bundle, TestIds testIds) {
        if (testIds == null || testIds.isEmpty()) {
            throw new RuntimeException("VerificationRequests must have tests assigned to them.");
        }
        this.context = ctx;
        this.bundle = bundle;
        this.testIds = testIds;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Context getContext() {
        return context;
    }

    public ArrayList<Integer> getTestIds() {
        return testIds.getIds();
    }
}
