package com.brarolia.library.i;

/**
 * An HTTP response and its converted body (null when the status is not 2xx).
 */
public final class Response<T> {
    private final okhttp3.Response raw;
    private final T body;

    Response(okhttp3.Response raw, T body) {
        this.raw = raw;
        this.body = body;
    }

    /** The HTTP status code. */
    public int code() {
        return raw.code();
    }

    /** True for a 2xx status. */
    public boolean isSuccessful() {
        return raw.isSuccessful();
    }

    public T body() {
        return body;
    }
}
