package com.welrovan.stubserver;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the content-widget SDK's servers (com.cyratra.android.global_components.network):
 * the verification report server (keeps each report it receives), the latest-SDK-version server,
 * the events-session server and the config server (a publisher's config is
 * stubs/data/sdk-config/PUBLISHER.json).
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
        StubServer.route("/mobile-config/", exchange -> {
            File config = new File("stubs/data/sdk-config", exchange.getRequestURI().getPath().split("/")[2] + ".json");
            if (config.isFile()) {
                StubServer.reply(exchange, 200, "application/json", Files.readAllBytes(config.toPath()));
            } else {
                StubServer.reply(exchange, 404, "");
            }
        });
    }
}
