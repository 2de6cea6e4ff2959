// Stand-in for OkGo 3.x (not served): what a request reports to. convertResponse runs on the network thread;
// every other method runs on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {

    /** Before the call is built and sent: headers added here go out with the request. */
    void onStart(Request<T, ? extends Request> request);

    /** Any reply but 404 and 5xx, with its converted body. */
    void onSuccess(Response<T> response);

    /** A 404 or 5xx reply (raw response set), a failed conversion, or no reply at all (raw response null). */
    void onError(Response<T> response);

    /** After onSuccess or onError. */
    void onFinish();

    void downloadProgress(Progress progress);

    /** Turns the reply into the body handed to onSuccess; runs on the network thread. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
