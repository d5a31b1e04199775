/*
 * Checks that a config fetched for publisher pub turns on PassthroughExceptionHandler. The test
 * puts a recording handler in place as the default, builds ConfigManager with a real HttpManager
 * and waits until the default handler is replaced. It then sends an uncaught exception through the
 * new default and expects it to reach the recording handler unchanged. The original default is put
 * back in finally so later tests start with it.
 */
package com.cyratra.android.global_components.gueh.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cyratra.android.appcontext.AppContextHolder;
import com.cyratra.android.config.ConfigManager;
import com.cyratra.android.global_components.network.NetworkManager;
import com.cyratra.android.utils.PreferencesUtils;
import com.p.launcher.BaseTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib.network.http.client.core.HttpManager;

public class PassthroughExceptionHandlerTest extends BaseTest {
    @Test
    public void theConfigTurnsItOnAndACrashGoesOnToThePriorHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> prior = new ArrayList<>();
        // Records every throwable it receives, so forwarding can be checked.
        Thread.UncaughtExceptionHandler priorHandler = (thread, e) -> prior.add(e);
        Thread.setDefaultUncaughtExceptionHandler(priorHandler);
        try {
            AppContextHolder.getInstance().setContext(app);
            PreferencesUtils.setPublisherName(app, "pub"); // its config has setGUEH true
            NetworkManager nm = new NetworkManager(new HttpManager());
            new ConfigManager(nm, new PassthroughExceptionHandler(nm, app), null);
            // Up to 500 turns of sleeping and idling the main looper, ending early once the
            // default handler is no longer the recording one.
            for (int i = 0; i < 500 && Thread.getDefaultUncaughtExceptionHandler() == priorHandler; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotSame(priorHandler, Thread.getDefaultUncaughtExceptionHandler());

            Throwable crash = new IllegalStateException("x");
            // Invoked directly rather than by throwing, so the test thread keeps running.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(Collections.singletonList(crash), prior);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
