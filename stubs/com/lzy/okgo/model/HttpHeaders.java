// Stand-in for OkGo 3.x (not served): an ordered set of request headers, one value per name.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {

    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public HttpHeaders() {
    }

    public HttpHeaders(String key, String value) {
        put(key, value);
    }

    public synchronized void put(String key, String value) {
        if (key != null && value != null) headers.put(key, value);
    }

    public synchronized void put(HttpHeaders other) {
        if (other != null) headers.putAll(other.toMap());
    }

    public synchronized void clear() {
        headers.clear();
    }

    public synchronized String remove(String key) {
        return headers.remove(key);
    }

    /** A copy, so callers may iterate while others change the headers. */
    public synchronized Map<String, String> toMap() {
        return new LinkedHashMap<>(headers);
    }
}
