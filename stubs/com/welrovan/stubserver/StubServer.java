package com.welrovan.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's servers: one small HTTP server on the loopback address (any free port).
 * The code names fixed server addresses; starting this server points the JVM's HTTP proxy at it,
 * so every plain-http request of the app lands here and is answered by the route for its path.
 * Each part of the app adds its endpoints in {@link #registerRoutes()}.
 */
public final class StubServer {
    private static HttpServer sServer;

    private StubServer() {
    }

    /**
     * Starts the server once and sets http.proxyHost/http.proxyPort and the SDK's https config
     * address (sdk.config.base) to it; returns the port.
     */
    public static synchronized int start() {
        if (sServer == null) {
            try {
                sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            registerRoutes();
            sServer.start();
        }
        int port = sServer.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("sdk.config.base", "http://127.0.0.1:" + port);
        return port;
    }

    private static void registerRoutes() {
        SdkVendorRoutes.register();
        UpvoteRoutes.register();
        SearchRoutes.register();
        FeedbackRoutes.register();
        ThemeRoutes.register();
    }

    /** Answers requests whose path starts with {@code path}. */
    public static void route(String path, HttpHandler handler) {
        sServer.createContext(path, handler);
    }

    public static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static void reply(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    public static void reply(HttpExchange exchange, int code, String text) throws IOException {
        reply(exchange, code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
