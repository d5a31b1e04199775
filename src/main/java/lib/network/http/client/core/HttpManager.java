package lib.network.http.client.core;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's HTTP client. Each request runs on its own thread; the listener is called on the main
 * thread.
 */
public class HttpManager {
    private static final int TIMEOUT_MS = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void get(String url, NetworkResponseListener listener) {
        request("GET", url, null, listener);
    }

    public void post(String url, String jsonBody, NetworkResponseListener listener) {
        request("POST", url, jsonBody, listener);
    }

    /** Answers onResponse when the url can be opened, onError with the reason otherwise. */
    public void checkUrlReachable(String url, NetworkResponseListener listener) {
        request("GET", url, null, listener);
    }

    private void request(final String method, final String url, final String jsonBody, final NetworkResponseListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setRequestMethod(method);
                    if (jsonBody != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    int code = connection.getResponseCode();
                    if (code < 400) {
                        result = new HttpResponse(code, read(connection.getInputStream()));
                    } else {
                        result = new HttpError(code, connection.getResponseMessage());
                    }
                } catch (IOException | RuntimeException e) {
                    result = new HttpError(-1, e.toString());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final Object outcome = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (outcome instanceof HttpResponse) {
                            listener.onResponse((HttpResponse) outcome);
                        } else {
                            listener.onError((HttpError) outcome);
                        }
                    }
                });
            }
        }, "HttpManager").start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = stream.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    public interface NetworkResponseListener {
        void onResponse(HttpResponse response);

        void onError(HttpError error);
    }
}
