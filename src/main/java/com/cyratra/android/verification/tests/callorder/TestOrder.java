/*
 * Records which API method names were called under each integration type and turns them into
 * per-type summary strings. recordCall adds a record unless an equal one is already held,
 * summarizeCalls (or hasExecuted) rebuilds the summary for one type and caches it in a field, and
 * getCallsForType (or getExecutedMethods) returns that cached text. A summary must therefore be
 * rebuilt before it is read if it is to reflect recent calls. The mutating and summarizing methods
 * share one monitor through synchronized.
 */
package com.cyratra.android.verification.tests.callorder;

import com.cyratra.android.INTEGRATION_TYPE;
import com.cyratra.android.integration.VerifierException;

import java.util.ArrayList;

/**
 * Tracks API methods called per integration type.
 */
public class TestOrder {

    /**
     * Cached summaries, null until summarizeCalls first runs for the matching type;
     * removeCallsForType does not change them.
     */
    private String typeOneCalls;
    private String typeTwoCalls;
    private String typeThreeCalls;
    private String unknownTypeCalls;

    private MethodCallList methodCalls = new MethodCallList();

    public TestOrder() {
    }

    public synchronized void removeCallsForType(@INTEGRATION_TYPE int type) {
        // Matches are gathered first and removed afterwards, so the list is not changed while it
        // is being iterated.
        ArrayList<MethodCallRecord> toRemove = new ArrayList<>();

        for (MethodCallRecord call : methodCalls) {

            if (call.integrationType == type) {
                toRemove.add(call);
            }
        }

        methodCalls.removeAll(toRemove);
    }

    public synchronized String getCallsForType(@INTEGRATION_TYPE int type) {
        switch (type) {
            case INTEGRATION_TYPE.UNKNOWN:
                return unknownTypeCalls;

            case INTEGRATION_TYPE.STD:
                return typeOneCalls;

            case INTEGRATION_TYPE.JS:
                return typeTwoCalls;

            case INTEGRATION_TYPE.API:
                return typeThreeCalls;

            default:
                throw new VerifierException("InitFirstVerificationTest | MethodCallOrderTracker | rememberNonInitApiMethodCall() | integrationType unknown.");
        }
    }

    public boolean hasExecuted(@INTEGRATION_TYPE int type) {
        return summarizeCalls(type);
    }

    public String getExecutedMethods(@INTEGRATION_TYPE int type) {
        return getCallsForType(type);
    }

    public synchronized void recordCall(@INTEGRATION_TYPE int type, String methodName) {
        MethodCallRecord call = new MethodCallRecord(type, methodName);

        // Equality comes from MethodCallRecord, so recording an equal record a second time keeps a
        // single copy.
        if (!methodCalls.contains(call)) {
            methodCalls.add(call);
        }
    }

    public synchronized boolean summarizeCalls(@INTEGRATION_TYPE int type) {
        boolean anyCalls = true;
        StringBuilder methods = new StringBuilder();

        for (MethodCallRecord call : methodCalls) {
            if (call.integrationType == type) {
                // For STD records "init" then "load" the result is " Method: init Method: load";
                // no matching record leaves it empty, stores "" and returns false.
                methods.append(" Method: ").append(call.methodName);
            }
        }

        switch (type) {
            case INTEGRATION_TYPE.STD:
                typeOneCalls = methods.toString();
                break;

            case INTEGRATION_TYPE.JS:
                typeTwoCalls = methods.toString();
                break;

            case INTEGRATION_TYPE.API:
                typeThreeCalls = methods.toString();
                break;

            case INTEGRATION_TYPE.UNKNOWN:
                unknownTypeCalls = methods.toString();
                break;

            default:
                throw new VerifierException("InitFirstVerificationTest | MethodCallOrderTracker | wasAnyMethodCalledBeforeInit() | integrationType unknown.");
        }

        if (methods.length() <= 0) {
            anyCalls = false;
        }

        return anyCalls;
    }

}
