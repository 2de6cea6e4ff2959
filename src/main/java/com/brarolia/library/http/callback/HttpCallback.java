package com.brarolia.library.http.callback;

/**
 * The answer of one server call: the decoded envelope, or the failure that kept it from arriving.
 */
public interface HttpCallback<T> {
    void onSuccess(T response);

    void onFailure(Throwable t);
}
