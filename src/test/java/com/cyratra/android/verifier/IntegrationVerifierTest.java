/*
 * Drives the SDK's IntegrationVerifier with request bundles and checks two outputs. One is the
 * lines logged under the IntegrationVerifier tag, collected by log(); the other is the JSON
 * reports posted to the stub server, found by report(). Each test builds a Bundle keyed with the
 * integration type plus its own keys, picks the checks with TestIds and calls runTests. flush
 * prints a status report of the results gathered since the last flush.
 */
package com.cyratra.android.verifier;

import static com.p.launcher.LauncherTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;

import com.cyratra.android.INTEGRATION_TYPE;
import com.cyratra.android.Taboola;
import com.cyratra.android.publisherconfig.PublisherConfigParamsStd;
import com.cyratra.android.utils.PreferencesUtils;
import com.cyratra.android.verifier.request.VerificationRequest;
import com.cyratra.android.verifier.test.TestIds;
import com.p.launcher.BaseTest;
import com.welrovan.stubserver.SdkVendorRoutes;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

public class IntegrationVerifierTest extends BaseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private IntegrationVerifier verifier;

    /**
     * The verifier comes from the SDK facade and keeps state across tests, so it is flushed and
     * verification restarted before each one.
     */
    @Before
    public void setUp() {
        PreferencesUtils.setPublisherName(app, "pub");
        verifier = Taboola.getTaboolaImpl().getIntegrationVerifier();
        verifier.flush();
        verifier.startVerification(app, false);
    }

    @Test
    public void runReportsFailuresToConsoleAndServerAndFlushPrintsTheReport() throws Exception {
        // An empty publisher in the STD config params is what fails the mandatory-fields check.
        Bundle params = params(INTEGRATION_TYPE.STD);
        params.putSerializable("publisherConfigurationTest_key_configuration_params",
                new PublisherConfigParamsStd("", "m", "p", "home", "mix"));
        // Runs three checks, and the flushed report lists them in the order ProguardTest,
        // PublisherConfigurationMandatoryTest, AlertReleaseTest.
        verifier.runTests(new VerificationRequest(app, params, new TestIds(3, 6, 9)));
        verifier.flush();

        String log = log();
        assertTrue(log, log.contains("ISSUE | PublisherConfigurationVerificationMandatoryTest | The following configuration fields are mandatory and were not detected: publisher"));
        assertTrue(log, log.contains("ISSUE | AlertReleaseVerificationTest | If this application instance is built for release"));
        assertTrue(log, log.contains("Integration Status Report:\nIntegrationType: STD | Name: ProguardTest | Result: Success.\n"
                + "IntegrationType: STD | Name: PublisherConfigurationMandatoryTest | Result: Fail.\nIntegrationType: STD | Name: AlertReleaseTest | Result: Fail."));

        // Reports are posted asynchronously, so the test waits until the stub server has received
        // this one.
        waitFor(() -> report("PublisherConfigurationVerificationMandatory") != null);
        JSONObject report = report("PublisherConfigurationVerificationMandatory");
        assertEquals("STD", report.getString("sdk_type"));
        assertTrue(report.getBoolean("is_mandatory"));
        assertEquals("pub", report.getString("publisher_id"));
        // The session id is the package name followed by _-_ and a suffix.
        assertTrue(report.getString("session_id").startsWith(app.getPackageName() + "_-_"));
        assertEquals(Taboola.SDK_VERSION, report.getString("sdk_version"));
    }

    @Test
    public void eachRunReportsItsOwnPermissionsAndTheFormattedPlacementMessage() throws Exception {
        Bundle params = params(INTEGRATION_TYPE.STD);
        // Asks for INTERNET to be checked, which the app hasn't been granted yet.
        params.putStringArrayList("permissionsVerification_key_permissions_list", new ArrayList<>(Arrays.asList(Manifest.permission.INTERNET)));
        verifier.runTests(new VerificationRequest(app, params, new TestIds(2, 10)));
        // The same run also reports the placement-count check, with its bounds filled into the
        // message.
        assertTrue(log(), log().contains("not granted: android.permission.INTERNET "));
        waitFor(() -> report("SensiblePlacementNumberVerification") != null);
        assertTrue(report("SensiblePlacementNumberVerification").getString("test_output")
                .endsWith("Please use at least 1 placement requests and no more than 12."));

        // After the grant, a second run of id 2 alone succeeds, so each run checks permissions
        // afresh.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        verifier.runTests(new VerificationRequest(app, params, new TestIds(2)));
        verifier.flush();
        assertTrue(log(), log().contains("Name: PermissionsTest | Result: Success."));
    }

    @Test
    public void callOrderVersionUrlAndPropertyRulesFailWithTheirReasons() {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Recording setPublisher for JS before any init() makes the call-order check report it.
        verifier.getTestRegistry().getTestOrder().recordCall(INTEGRATION_TYPE.JS, "setPublisher");
        Bundle params = params(INTEGRATION_TYPE.JS);
        // Local version 2.9 must be reported as different from the version the stub server
        // returns.
        params.putString("Sdk_version_verification_key", "2.9");
        // A store page given as the crawling URL produces a warning.
        params.putString("crawlingUrlTest_key_crawling_url", "https://play.google.com/store/apps/details?id=x");
        verifier.runTests(new VerificationRequest(app, params, new TestIds(4, 5, 8)));
        Bundle properties = params(INTEGRATION_TYPE.JS);
        // yes is not an accepted value for this property.
        properties.putString("useOnlineTemplate", "yes");
        verifier.runTests(new VerificationRequest(app, properties, new TestIds(11)));
        Bundle reachable = params(INTEGRATION_TYPE.JS);
        // A URL the stub server answers, so the crawling check succeeds.
        reachable.putString("crawlingUrlTest_key_crawling_url", "http://pages.sdk-vendor.example/sdk-version/latest");
        verifier.runTests(new VerificationRequest(app, reachable, new TestIds(8)));

        // Flushes inside each wait, because these results arrive asynchronously and only reach the
        // log when flushed.
        waitFor(() -> {
            verifier.flush();
            return log().contains("Local SDK Version (2.9) is different from online SDK version (3.0.0)");
        });
        waitFor(() -> {
            verifier.flush();
            return log().contains("Name: CrawlingUrlTest | Result: Success.");
        });
        String log = log();
        assertTrue(log, log.contains("executed before init():  Method: setPublisher"));
        assertTrue(log, log.contains("Google Play page url detected, are you sure you meant to use (https://play.google.com/store/apps/details?id=x)"));
        assertTrue(log, log.contains("The key (useOnlineTemplate) cannot be assigned with the value (yes)."));
    }

    private static Bundle params(int integrationType) {
        Bundle params = new Bundle();
        params.putInt("integration_verifier_key_integrationType", integrationType);
        return params;
    }

    private static String log() {
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IntegrationVerifier")) {
            out.append(item.msg).append('\n');
        }
        return out.toString();
    }

    private static JSONObject report(String testName) throws Exception {
        // Returns the first posted report whose test_name matches, or null if none has been
        // received yet.
        for (String body : SdkVendorRoutes.REPORTS) {
            JSONObject report = new JSONObject(body);
            if (testName.equals(report.optString("test_name"))) {
                return report;
            }
        }
        return null;
    }
}
