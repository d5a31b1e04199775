/*
 * Runs HTTP exchanges on a shared cached thread pool and reports each one as a success or a
 * failure. The enqueue method wraps execute, which opens the connection with 10-second timeouts,
 * writes any form body, reads the reply and returns its status and UTF-8 text. A 2xx status goes
 * to onSuccess. Any other status, or an IOException that ended the exchange, goes to onFailure,
 * and the error's code is 0 when no status arrived. The instance methods pass a listener through
 * onMain so its calls run on the main thread, while the static asynchronous methods call back on
 * the worker thread and the synchronous request blocks its caller.
 */
package lib.network.http.client.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one HTTP client (plain HttpURLConnection). Parameters travel as a Bundle: in the query
 * string for GET, as a form body for POST.
 */
public class HttpManager {
    /**
     * Used by the instance methods; onMain posts each call to the main looper before invoking it.
     */
    public interface NetworkResponseListener {
        void onResponse(HttpResponse response);

        void onError(HttpError error);
    }

    /**
     * Called directly on the pool thread that ran the exchange, so implementations must move any
     * UI work themselves.
     */
    public interface ResponseCallback {
        void onSuccess(HttpResponse response);

        void onFailure(HttpError error);
    }

    /**
     * A cached pool reuses idle threads and creates new ones on demand, so concurrent requests
     * never wait on each other and each holds one thread for its whole exchange.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Posting to this handler is how onMain moves results from pool threads onto the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** GET {@code url}; the listener is called on the main thread. */
    public void get(String url, NetworkResponseListener listener) {
        enqueue(url, "GET", null, true, onMain(listener));
    }

    /** Asks whether {@code url} answers 2xx; the listener is called on the main thread. */
    public void checkUrlReachable(String url, NetworkResponseListener listener) {
        // This sends the same GET as get, so reachability is read from which listener method
        // fires: onResponse for 2xx, onError for any other status or a connection failure.
        enqueue(url, "GET", null, true, onMain(listener));
    }

    /**
     * Each result is posted as its own runnable, so a listener sees results in the order the pool
     * threads posted them.
     */
    private static ResponseCallback onMain(final NetworkResponseListener listener) {
        return new ResponseCallback() {
            @Override
            public void onSuccess(final HttpResponse response) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(response);
                    }
                });
            }

            @Override
            public void onFailure(final HttpError error) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(error);
                    }
                });
            }
        };
    }

    /** Synchronous GET; returns the body, throws on a failed exchange or a non-2xx answer. */
    public static String request(String url, Bundle params) throws IOException {
        // The exchange runs on the calling thread and can block it for up to both 10-second
        // timeouts.
        HttpResponse response = execute(buildUrl(url, params), "GET", null, true);
        // A non-2xx answer such as 404 throws IOException("HTTP 404 for " + url), and the error
        // body is dropped.
        if (response.code < 200 || response.code >= 300) {
            throw new IOException("HTTP " + response.code + " for " + url);
        }
        return response.body;
    }

    /**
     * Asynchronous request (GET with the params as query when {@code get}, else a form POST); the
     * callback runs on the worker thread.
     */
    public static void request(Context context, ResponseCallback callback, String url, Bundle params,
                               boolean get, boolean useCaches) throws IOException {
        // The context is not read. For GET the params move into the URL, so buildUrl can throw
        // here before anything is queued. For POST the URL is kept as given, so a malformed one
        // only surfaces later as onFailure with code 0.
        enqueue(get ? buildUrl(url, params).toString() : url, get ? "GET" : "POST", get ? null : params, useCaches, callback);
    }

    /** Asynchronous form POST of {@code params}; {@code callback} may be null. */
    public static void post(String url, Bundle params, ResponseCallback callback) {
        // Caching is always off for this form POST.
        enqueue(url, "POST", params, false, callback);
    }

    /** Asynchronous POST of a JSON body; the listener is called on the main thread. */
    public void postJson(final String url, final String json, NetworkResponseListener listener) {
        // This path bypasses execute and never reads the response stream, so the HttpResponse
        // carries the status line's message in its body field.
        final ResponseCallback callback = onMain(listener);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(10000);
                        // Enabling output makes HttpURLConnection send a POST even though no
                        // method is set.
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(json.getBytes("UTF-8"));
                        }
                        // This blocks until the status line arrives or the read timeout expires.
                        int code = conn.getResponseCode();
                        if (code >= 200 && code < 300) {
                            callback.onSuccess(new HttpResponse(code, conn.getResponseMessage()));
                        } else {
                            callback.onFailure(new HttpError(code, conn.getResponseMessage()));
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    // Timeouts, refused connections and malformed URLs all land here with code 0,
                    // meaning no status was received.
                    callback.onFailure(new HttpError(0, String.valueOf(e)));
                }
            }
        });
    }

    private static void enqueue(final String url, final String method, final Bundle params, final boolean useCaches,
                                final ResponseCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response;
                try {
                    // new URL throws MalformedURLException, which is an IOException, so a bad URL
                    // also ends as a code-0 failure.
                    response = execute(new URL(url), method, params, useCaches);
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onFailure(new HttpError(0, String.valueOf(e)));
                    }
                    return;
                }
                // With a null callback the request still runs and its result is discarded; post
                // relies on this.
                if (callback == null) {
                    return;
                }
                if (response.code >= 200 && response.code < 300) {
                    callback.onSuccess(response);
                } else {
                    // A non-2xx body, read from the error stream when the status is 400 or higher,
                    // becomes the error's message.
                    callback.onFailure(new HttpError(response.code, response.body));
                }
            }
        });
    }

    private static HttpResponse execute(URL url, String method, Bundle form, boolean useCaches) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setUseCaches(useCaches);
            conn.setRequestMethod(method);
            // Only POST passes a form here; GET requests already carry their params in the URL.
            if (form != null) {
                byte[] body = encode(form).getBytes("UTF-8");
                conn.setDoOutput(true);
                // Request properties must be set before getOutputStream connects; once connected
                // they can no longer be changed.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            // For status 400 or higher getInputStream would throw, so the error stream is read
            // instead; it may be null, which leaves the body empty.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        bytes.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            // The body is decoded as UTF-8 whatever charset the server declared.
            return new HttpResponse(code, bytes.toString("UTF-8"));
        } finally {
            // Disconnecting in finally releases the connection even when writing or reading
            // throws.
            conn.disconnect();
        }
    }

    /** {@code url} with {@code params} appended as its query string. */
    public static URL buildUrl(String url, Bundle params) throws IOException {
        String query = encode(params);
        // Null or empty params leave the URL unchanged.
        if (query.isEmpty()) {
            return new URL(url);
        }
        return new URL(url + (url.contains("?") ? "&" : "?") + query);
    }

    private static String encode(Bundle params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                // Values of any type are turned into text with String.valueOf, and a null value
                // becomes an empty string.
                Object value = params.get(key);
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder applies form encoding: key "q" with value "a&b c" gives "q=a%26b+c".
                // Pairs appear in the bundle's key-set order.
                sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        }
        return sb.toString();
    }
}
