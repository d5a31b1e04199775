package com.welrovan.stubserver;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the content-widget SDK's servers (com.cyratra.android.global_components.network):
 * the verification report server (keeps each report it receives), the latest-SDK-version server
 * and the events-session server.
 */
public final class SdkVendorRoutes {
    public static final String LATEST_SDK_VERSION = "3.0.0";

    /** The JSON bodies of the verification reports received, oldest first. */
    public static final List<String> REPORTS = new CopyOnWriteArrayList<>();

    private SdkVendorRoutes() {
    }

    static void register() {
        StubServer.route("/sdk-verifier/report", exchange -> {
            REPORTS.add(StubServer.body(exchange));
            StubServer.reply(exchange, 200, "{}");
        });
        StubServer.route("/sdk-version/latest",
                exchange -> StubServer.reply(exchange, 200, "{\"name\":\"" + LATEST_SDK_VERSION + "\"}"));
        StubServer.route("/sdk-session",
                exchange -> StubServer.reply(exchange, 200, "{\"session\":\"" + UUID.randomUUID() + "\"}"));
    }
}
