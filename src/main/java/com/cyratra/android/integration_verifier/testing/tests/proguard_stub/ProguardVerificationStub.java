package com.cyratra.android.integration_verifier.testing.tests.proguard_stub;

/**
 * Kept by name (ProguardTest checks its simple name): a shrinker that renames it shows the keep
 * rules are missing.
 */
public class ProguardVerificationStub {
}
