package com.p.launcher;

import com.welrovan.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every test runs under Robolectric with the server stand-in behind the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseTest {
    /**
     * Runs once per test class, before the first of its tests.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }
}
