// Stand-in for OkGo 3.x (not served): a request that may carry a body (JSON or raw bytes). POST, PUT and
// PATCH with no body set send an empty form, as okhttp3 needs a body for them.
package com.lzy.okgo.request.base;

import com.lzy.okgo.model.HttpMethod;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {

    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    private RequestBody body;

    protected BodyRequest(String url, HttpMethod method) {
        super(url, method);
    }

    public R upJson(String json) {
        body = RequestBody.create(JSON, json);
        return (R) this;
    }

    public R upJson(JSONObject json) {
        return upJson(json.toString());
    }

    public R upBytes(byte[] bytes, MediaType type) {
        body = RequestBody.create(type, bytes);
        return (R) this;
    }

    @Override
    protected RequestBody generateRequestBody() {
        if (body != null) return body;
        return method.needsBody() ? new FormBody.Builder().build() : null;
    }
}
