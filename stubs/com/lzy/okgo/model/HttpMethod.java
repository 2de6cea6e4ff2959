// Stand-in for OkGo 3.x (not served): the HTTP methods a request can use.
package com.lzy.okgo.model;

public enum HttpMethod {
    GET, POST, PUT, DELETE, PATCH;

    /** Whether okhttp3 requires a request body for this method. */
    public boolean needsBody() {
        return this == POST || this == PUT || this == PATCH;
    }
}
