package com.brarolia.library.i;

/**
 * An HTTP response and its converted body (null when the status is not 2xx).
 */
public final class l<T> {
    private final okhttp3.Response raw;
    private final T body;

    l(okhttp3.Response raw, T body) {
        this.raw = raw;
        this.body = body;
    }

    /** The HTTP status code. */
    public int a() {
        return raw.code();
    }

    /** True for a 2xx status. */
    public boolean b() {
        return raw.isSuccessful();
    }

    public T c() {
        return body;
    }
}
