/*
 * Builds the eleven tests once, maps them by id, and logs each outcome through a VerifierLogger
 * that flush passes on to. Ids 2 to 12 are all distinct, so every test registers; ids 2, 3, 6, 9,
 * 11 and 12 are mandatory. The TestOrder created here is shared with InitFirstTest and exposed
 * through getTestOrder, so calls recorded on it are what that test sees.
 */
package com.cyratra.android.verifier.test;

import android.os.Build;

import com.cyratra.android.INTEGRATION_TYPE;
import com.cyratra.android.global_components.network.NetworkManager;
import com.cyratra.android.integration.VerifierLogger;
import com.cyratra.android.verifier.test.impl.AlertReleaseTest;
import com.cyratra.android.verifier.test.impl.CrawlingUrlTest;
import com.cyratra.android.verifier.test.impl.SensiblePlacementNumberTest;
import com.cyratra.android.verifier.test.impl.ExtraPropertiesTest;
import com.cyratra.android.verifier.test.impl.InitFirstTest;
import com.cyratra.android.verifier.test.impl.WidgetLayoutParamsTest;
import com.cyratra.android.verifier.test.impl.PublisherConfigurationMandatoryTest;
import com.cyratra.android.verifier.test.impl.PublisherConfigurationOptionalTest;
import com.cyratra.android.verifier.test.impl.PermissionsTest;
import com.cyratra.android.verifier.test.impl.ProguardTest;
import com.cyratra.android.verifier.test.impl.SdkVersionTest;
import com.cyratra.android.verification.tests.callorder.TestOrder;

import java.util.Hashtable;

import common.integration.IntegrationTypeNames;

public class VerificationTestRegistry {
    private Hashtable<Integer, VerificationTest> tests;
    private NetworkManager networkManager;
    private VerifierLogger logger;
    private TestOrder testOrder;

    public VerificationTestRegistry(NetworkManager networkManager) {
        testOrder = new TestOrder();
        logger = new VerifierLogger();
        this.networkManager = networkManager;
        tests = new Hashtable<>();

        // networkManager is passed only to the two tests that take one, SdkVersionTest and
        // CrawlingUrlTest.
        registerTest(new PermissionsTest(2, true));
        registerTest(new ProguardTest(3, true));
        registerTest(new InitFirstTest(4, false, testOrder));
        registerTest(new SdkVersionTest(5, false, networkManager));
        registerTest(new PublisherConfigurationMandatoryTest(6, true));
        registerTest(new PublisherConfigurationOptionalTest(7, false));
        registerTest(new CrawlingUrlTest(8, false, networkManager));
        registerTest(new AlertReleaseTest(9, true));
        registerTest(new SensiblePlacementNumberTest(10, false));
        registerTest(new ExtraPropertiesTest(11, true));
        registerTest(new WidgetLayoutParamsTest(12, true));
    }

    /**
     * Same first-wins rule as ResultDispatcher.registerHandler: a second test with an existing id
     * is ignored, with containsKey standing in for putIfAbsent below API 24.
     */
    private void registerTest(VerificationTest test) {
        int testId = test.getTestId();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tests.putIfAbsent(testId, test);
        } else {
            if (!tests.containsKey(testId)) {
                tests.put(testId, test);
            }
        }
    }

    /**
     * Writes one line per outcome; a failing PermissionsTest gives "IntegrationType: <name> |
     * Name: PermissionsTest | Result: Fail.", where the name comes from IntegrationTypeNames and
     * the test part from the simple class name.
     */
    public void logResult(@INTEGRATION_TYPE int integrationType, VerificationTest test, String outcome) {
        logger.log(String.format("IntegrationType: %s | Name: %s | Result: %s.", IntegrationTypeNames.getName(integrationType), test.getClass().getSimpleName(), outcome));
    }

    public void flush() {
        logger.flush();
    }

    public TestOrder getTestOrder() {
        return testOrder;
    }

    /**
     * Returns null for an id with no registered test, such as 1 or 13.
     */
    public VerificationTest getTestById(int testId) {
        return tests.get(testId);
    }
}
