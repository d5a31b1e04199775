/*
 * Value object for one recorded API call: two records are equal when both integration type and
 * method name match, and null names also match each other.
 */
package com.cyratra.android.verification.tests.callorder;

import java.util.Objects;

/**
 * One API method called for one integration type. Equal records are the same call.
 */
class MethodCallRecord {
    final int integrationType;
    final String methodName;

    MethodCallRecord(int integrationType, String methodName) {
        this.integrationType = integrationType;
        this.methodName = methodName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MethodCallRecord)) {
            return false;
        }
        MethodCallRecord other = (MethodCallRecord) o;
        return integrationType == other.integrationType && Objects.equals(methodName, other.methodName);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so hash sets and maps treat equal
        // records as one.
        return Objects.hash(integrationType, methodName);
    }
}
