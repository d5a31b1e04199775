/*
 * Covers two publisher changes. ConfigManager.updatePublisherId has to fetch the new publisher's
 * config and apply its queue size to the EventsManager. The verifier, restarted after the
 * publisher name is cleared, has to send reports whose publisher_id reads NotSet. The run names
 * the same check twice, and both resulting reports must carry NotSet and the optional-fields
 * message.
 */
package com.cyratra.android.verifier;

import static com.p.launcher.LauncherTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.cyratra.android.INTEGRATION_TYPE;
import com.cyratra.android.Taboola;
import com.cyratra.android.appcontext.AppContextHolder;
import com.cyratra.android.config.ConfigManager;
import com.cyratra.android.global_components.eventsmanager.EventsManager;
import com.cyratra.android.global_components.network.NetworkManager;
import com.cyratra.android.publisherconfig.PublisherConfigParamsStd;
import com.cyratra.android.utils.PreferencesUtils;
import com.cyratra.android.verifier.request.VerificationRequest;
import com.cyratra.android.verifier.test.TestIds;
import com.p.launcher.BaseTest;
import com.welrovan.stubserver.SdkVendorRoutes;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import lib.network.http.client.core.HttpManager;

public class PublisherChangeTest extends BaseTest {
    @Test
    public void aNewPublishersConfigIsFetchedAndAppliedAndReportsWithoutOneSayNotSetOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().setContext(app);
        // Starts from another publisher, so updatePublisherId has a change to apply.
        PreferencesUtils.setPublisherName(app, "unknown");
        EventsManager eventsManager = new EventsManager();
        ConfigManager config = new ConfigManager(new NetworkManager(new HttpManager()), null, eventsManager);
        config.updatePublisherId("pub");
        // The fetch runs asynchronously; the wait ends once the new config's queue size is loaded,
        // and then it must already have reached the EventsManager.
        waitFor(() -> "50".equals(config.getConfigValue("eventsManagerMaxQueue", null)));
        assertEquals(50, eventsManager.getMaxQueueSize());

        IntegrationVerifier verifier = Taboola.getTaboolaImpl().getIntegrationVerifier();
        // Verification is started with the current name and again after the name is cleared; the
        // reports below must follow the empty name.
        verifier.startVerification(app, false);
        PreferencesUtils.setPublisherName(app, "");
        verifier.startVerification(app, false);
        Bundle params = new Bundle();
        params.putInt("integration_verifier_key_integrationType", INTEGRATION_TYPE.STD);
        // Only the second field is null here, and the reports name mode as the field that might be
        // set.
        params.putSerializable("publisherConfigurationTest_key_configuration_params",
                new PublisherConfigParamsStd("pub", null, "p", "home", "mix"));
        // Counts the reports already received, so only this run's two are inspected.
        int sent = SdkVendorRoutes.REPORTS.size();
        // Id 7 given twice runs the check twice, one report each.
        verifier.runTests(new VerificationRequest(app, params, new TestIds(7, 7)));
        waitFor(() -> SdkVendorRoutes.REPORTS.size() == sent + 2);
        for (String body : SdkVendorRoutes.REPORTS.subList(sent, sent + 2)) {
            JSONObject report = new JSONObject(body);
            assertEquals("NotSet", report.getString("publisher_id"));
            assertTrue(body, report.getString("test_output").endsWith("might want to set them: mode"));
        }
    }
}
