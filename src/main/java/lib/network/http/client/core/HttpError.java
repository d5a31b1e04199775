package lib.network.http.client.core;

/** A failed HTTP exchange: the status code (0 when no answer came) and what went wrong. */
public class HttpError {
    /**
     * 0 when the exchange failed before a status came back.
     */
    public int code;
    /**
     * The error body for an answer outside 2xx, the exception text when no answer came, and the
     * status message for JSON posts.
     */
    public String message;

    public HttpError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "HttpError{code=" + code + ", message=" + message + "}";
    }
}
