/*
 * Checks that SessionManager, given a NetworkManager backed by a real HttpManager, downloads a
 * session once for two overlapping requests. Both callers must get the same valid SessionInfo, and
 * a later request is answered straight from the stored session.
 */
package com.cyratra.android.global_components.eventsmanager.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyratra.android.PublisherInfo;
import com.cyratra.android.global_components.eventsmanager.SessionInfo;
import com.cyratra.android.global_components.network.NetworkManager;
import com.p.launcher.BaseTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lib.network.http.client.core.HttpManager;

/** The SDK needs no launcher start-up, so the plain Application hosts it. */
@Config(application = android.app.Application.class)
public class SessionManagerTest extends BaseTest {
    @Test
    public void oneDownloadServesEveryWaitingCallerThenTheSessionIsReused() throws Exception {
        SessionManager sessions = new SessionManager(new NetworkManager(new HttpManager()));
        PublisherInfo publisher = new PublisherInfo("pub");
        List<SessionInfo> received = new CopyOnWriteArrayList<>();

        // Both requests are made before either can finish, so the second one waits on the first
        // download instead of starting its own.
        sessions.getSession(publisher, null, received::add);
        sessions.getSession(publisher, null, received::add);
        // Idles the main looper and sleeps up to 500 times, until both callbacks have arrived.
        for (int i = 0; i < 500 && received.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(2, received.size());
        assertTrue(received.get(0).isValid());
        assertSame(received.get(0), received.get(1));
        // Asserted without idling, so the stored session has to be delivered synchronously.
        sessions.getSession(publisher, null, received::add);
        assertSame(received.get(0), received.get(2));
    }
}
