package lib.network.http.client.core;

/** A completed HTTP exchange: status code and body text. */
public class HttpResponse {
    public int code;
    public String body;

    /**
     * Stores both values as given, unchecked; the public fields stay writable afterwards.
     */
    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
