package com.cyratra.android.global_components.gueh.handler;

import static org.junit.Assert.assertEquals;

import com.cyratra.android.global_components.gueh.TaboolaExceptionHandler;
import com.cyratra.android.global_components.network.NetworkManager;
import com.p.launcher.BaseTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib.network.http.client.core.HttpManager;

/** The SDK needs no launcher start-up, so the plain Application hosts it. */
@Config(application = android.app.Application.class)
public class PassthroughExceptionHandlerTest extends BaseTest {
    @Test
    public void crashRunsTheClaimingHandlersThenThePriorHandler() {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handled = new ArrayList<>();
        List<Throwable> prior = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> prior.add(e));
        try {
            PassthroughExceptionHandler gueh = new PassthroughExceptionHandler(
                    new NetworkManager(new HttpManager()), RuntimeEnvironment.getApplication());
            gueh.addExceptionHandler(handlerOf(IllegalStateException.class, handled));
            gueh.addExceptionHandler(handlerOf(OutOfMemoryError.class, handled));
            gueh.setEnabled(true);

            Throwable crash = new IllegalStateException("x");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertEquals(Collections.singletonList(crash), handled);
            assertEquals(Collections.singletonList(crash), prior);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    private static TaboolaExceptionHandler handlerOf(Class<? extends Throwable> type, List<Throwable> handled) {
        return new TaboolaExceptionHandler() {
            @Override
            public boolean isHandling(Throwable throwable) {
                return type.isInstance(throwable);
            }

            @Override
            public void handle(Throwable throwable) {
                handled.add(throwable);
            }
        };
    }
}
