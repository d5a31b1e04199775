package lib.network.http.client.core;

/**
 * A request that failed: the server's code (400 and up) or -1 when no answer came.
 */
public class HttpError {
    public final int code;
    public final String message;

    public HttpError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "HttpError{code=" + code + ", message=" + message + "}";
    }
}
