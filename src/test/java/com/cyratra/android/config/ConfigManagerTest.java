/*
 * Tests ConfigManager against a NetworkManager whose HttpManager answers every GET at once with a
 * fixed body and records the URL. Because of that, the fetch made in the constructor finishes
 * before the constructor returns, and its effects can be asserted straight away. The tests cover
 * what the config does to the exception handler and the events queue, placement and default
 * lookups, local overrides, and how a body that isn't JSON is stored.
 */
package com.cyratra.android.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyratra.android.appcontext.AppContextHolder;
import com.cyratra.android.global_components.eventsmanager.EventsManager;
import com.cyratra.android.global_components.gueh.handler.PassthroughExceptionHandler;
import com.cyratra.android.global_components.network.NetworkManager;
import com.cyratra.android.utils.PreferencesUtils;
import com.p.launcher.BaseTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import lib.network.http.client.core.HttpManager;
import lib.network.http.client.core.HttpResponse;

public class ConfigManagerTest extends BaseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * URLs requested through cdnAnswering, in request order.
     */
    private final List<String> urls = new ArrayList<>();

    @Before
    public void setUp() {
        AppContextHolder.getInstance().setContext(app);
        // This publisher name becomes a path segment of the config URL asserted below.
        PreferencesUtils.setPublisherName(app, "pub");
    }

    /** The config server answered through the code's own HttpManager seam. */
    private NetworkManager cdnAnswering(final String body) {
        // The listener is called on the calling thread, so the response is handled synchronously.
        return new NetworkManager(new HttpManager() {
            @Override
            public void get(String url, NetworkResponseListener listener) {
                urls.add(url);
                listener.onResponse(new HttpResponse(200, body));
            }
        });
    }

    @Test
    public void fetchedConfigSetsUpComponentsAndOverridesWin() {
        NetworkManager nm = cdnAnswering("{\"taboolaConfig\":{\"placementDefault\":{\"setGUEH\":\"false\","
                + "\"eventsManagerMaxQueue\":\"50\"},\"p1\":{\"k\":\"v\"}}}");
        // Kept to show that setGUEH false leaves the default handler in place even though the
        // handler was enabled first.
        Thread.UncaughtExceptionHandler prior = Thread.getDefaultUncaughtExceptionHandler();
        PassthroughExceptionHandler gueh = new PassthroughExceptionHandler(nm, app);
        gueh.setEnabled(true);
        EventsManager eventsManager = new EventsManager();

        ConfigManager config = new ConfigManager(nm, gueh, eventsManager);

        // The base comes from the sdk.config.base system property, and the failure message shows
        // the URL that was actually requested.
        assertTrue(urls.get(0), urls.get(0).startsWith(System.getProperty("sdk.config.base") + "/mobile-config/pub/confV1_0/sdkConfig.json?ui=tci"));
        assertSame(prior, Thread.getDefaultUncaughtExceptionHandler());
        assertEquals(50, eventsManager.getMaxQueueSize());
        // p1's own key is found. zz exists nowhere, so the default d comes back until
        // setConfigValue with a null placement stores an override, which then wins.
        assertEquals("v", config.getConfigValueForPlacement("p1", "k", "d"));
        assertEquals("d", config.getConfigValue("zz", "d"));
        config.setConfigValue(null, "zz", "override");
        assertEquals("override", config.getConfigValue("zz", "d"));
    }

    @Test
    public void aNonNumericQueueSizeKeepsTheCurrentOne() {
        EventsManager eventsManager = new EventsManager();
        int size = eventsManager.getMaxQueueSize();

        // "many" can't be parsed as a number, so the size read before construction has to stay.
        new ConfigManager(cdnAnswering("{\"taboolaConfig\":{\"placementDefault\":{\"eventsManagerMaxQueue\":\"many\"}}}"), null, eventsManager);

        assertEquals(size, eventsManager.getMaxQueueSize());
    }

    @Test
    public void invalidConfigIsStoredEmptyAndNotLoaded() {
        // A body that isn't JSON is saved as an empty string, and no configuration is loaded from
        // it.
        ConfigManager config = new ConfigManager(cdnAnswering("oops"), null, null);

        assertEquals("", PreferencesUtils.getConfig(app));
        assertNull(config.getConfigurationAsJsonString());
    }
}
