// Stand-in for OkGo 3.x (not served): a request being built (URL, method, tag, headers) and sent through
// okhttp3. Routing of the outcome: a 404 or 5xx reply goes to onError with the raw response; an IOException,
// after the retries OkGo allows, goes to onError with no raw response; any other reply (401 included) goes
// to onSuccess; onFinish follows either. A cancelled call reports nothing, whatever point its reply had reached.
package com.lzy.okgo.request.base;

import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.RequestBody;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final HttpMethod method;
    protected Object tag;
    protected final HttpHeaders headers = new HttpHeaders();

    protected Request(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
        headers.put(OkGo.getInstance().getCommonHeaders());
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    /** The body to send, or null for none. */
    protected RequestBody generateRequestBody() {
        return null;
    }

    /** A new okhttp3 call for the request as it stands now. */
    public Call getRawCall() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> header : headers.toMap().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        builder.method(method.name(), generateRequestBody());
        return OkGo.getInstance().getOkHttpClient().newCall(builder.build());
    }

    /** On the main thread: calls onStart, then sends the request. The outcome reaches the main thread too. */
    public void execute(final Callback<T> callback) {
        Runnable start = new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
                send(getRawCall(), callback, OkGo.getInstance().getRetryCount());
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) start.run();
        else HttpUtils.runOnUiThread(start);
    }

    private void send(Call call, final Callback<T> callback, final int retriesLeft) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                if (retriesLeft > 0) {
                    send(call.clone(), callback, retriesLeft - 1);
                } else {
                    finish(call, callback, Response.<T>error(null, e), false);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                if (call.isCanceled()) {
                    raw.close();
                    return;
                }
                int code = raw.code();
                if (code == 404 || code >= 500) {
                    finish(call, callback, Response.<T>error(raw, new IOException("HTTP " + code + " " + raw.message())), false);
                    return;
                }
                Response<T> response;
                try {
                    response = Response.success(callback.convertResponse(raw), raw);
                } catch (Throwable t) {
                    finish(call, callback, Response.<T>error(raw, t), false);
                    return;
                }
                finish(call, callback, response, true);
            }
        });
    }

    private void finish(final Call call, final Callback<T> callback, final Response<T> response, final boolean success) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) return;
                if (success) callback.onSuccess(response);
                else callback.onError(response);
                callback.onFinish();
            }
        });
    }
}
