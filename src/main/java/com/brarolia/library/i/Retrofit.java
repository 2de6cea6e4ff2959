/*
 * create returns a dynamic proxy that turns each interface call into one OkHttp form POST. On
 * every invocation, call builds the request from the @POST path and the @Field arguments, takes
 * the first call adapter that accepts the return type, and uses that adapter's response type to
 * pick the first matching body converter; both go into a new HttpCall. Factory order is fixed in
 * the constructor, with the built-in converters first.
 */
package com.brarolia.library.i;

import com.brarolia.library.i.b.Field;
import com.brarolia.library.i.b.POST;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Builds an implementation of a service interface whose methods carry @POST (path),
 * @FormUrlEncoded (form) and @Field (form field) annotations. Each method returns a Call that
 * posts the form to the base URL plus the path on OkHttp; results reach the callback through
 * callbackExecutor.
 */
public final class Retrofit {
    private final HttpUrl baseUrl;
    private final OkHttpClient client;
    /**
     * Searched in order and the first non-null answer wins, so the built-ins shadow the supplied
     * factory for ResponseBody and Void.
     */
    private final List<Converter.Factory> converterFactories = new ArrayList<>();
    private final List<CallAdapter.Factory> adapterFactories = new ArrayList<>();

    public Retrofit(String baseUrl, OkHttpClient client, Executor callbackExecutor, Converter.Factory converterFactory) {
        // HttpUrl.get throws IllegalArgumentException for a string that is not a valid http or
        // https URL, so a bad base fails at construction.
        this.baseUrl = HttpUrl.get(baseUrl);
        this.client = client;
        converterFactories.add(new BuiltInConverters());
        converterFactories.add(converterFactory);
        adapterFactories.add(new ExecutorCallAdapterFactory(callbackExecutor));
        adapterFactories.add(DefaultCallAdapterFactory.INSTANCE);
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Object methods such as toString, equals and hashCode are invoked on this
                        // handler instead of being sent as requests.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        // Reflection passes null args for a method with no parameters; an empty
                        // array keeps the loop in call uniform.
                        return call(method, args != null ? args : new Object[0]);
                    }
                });
    }

    private Object call(Method method, Object[] args) {
        POST post = method.getAnnotation(POST.class);
        // Checked on every invocation, not in create, so a method without @POST fails only when it
        // is called.
        if (post == null) {
            throw new IllegalArgumentException("No @POST path on " + method);
        }
        FormBody.Builder form = new FormBody.Builder();
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : parameterAnnotations[i]) {
                // Example: a parameter annotated @Field("roomId") and called with 42 adds
                // roomId=42 through String.valueOf; a null argument adds no field, and parameters
                // without @Field are ignored.
                if (annotation instanceof Field && args[i] != null) {
                    form.add(((Field) annotation).value(), String.valueOf(args[i]));
                }
            }
        }
        // resolve follows relative-URL rules: with base path /api/ the path v1/x gives /api/v1/x,
        // with base /api and no trailing slash it gives /v1/x, and a path starting with / replaces
        // the base path.
        Request request = new Request.Builder().url(baseUrl.resolve(post.value())).post(form.build()).build();
        // The adapter is chosen first because its responseType, Foo for Call<Foo>, is the type the
        // converter must produce.
        CallAdapter<?> adapter = adapter(method.getGenericReturnType(), method.getAnnotations());
        return adapter.adapt(new HttpCall<>(request, converter(adapter.responseType(), method.getAnnotations())));
    }

    private CallAdapter<?> adapter(Type returnType, Annotation[] annotations) {
        for (CallAdapter.Factory factory : adapterFactories) {
            CallAdapter<?> adapter = factory.get(returnType, annotations, this);
            if (adapter != null) {
                return adapter;
            }
        }
        throw new IllegalArgumentException("No call adapter for " + returnType);
    }

    @SuppressWarnings("unchecked")
    private <T> Converter<ResponseBody, T> converter(Type type, Annotation[] annotations) {
        for (Converter.Factory factory : converterFactories) {
            Converter<ResponseBody, ?> converter = factory.responseBodyConverter(type, annotations, this);
            if (converter != null) {
                return (Converter<ResponseBody, T>) converter;
            }
        }
        throw new IllegalArgumentException("No converter for " + type + " among " + Arrays.toString(annotations));
    }

    /** One request on OkHttp; the body of a 2xx response is converted, others give a null body. */
    private final class HttpCall<T> implements Call<T> {
        private final Request request;
        private final Converter<ResponseBody, T> converter;
        /**
         * Volatile because enqueue writes it on the caller's thread while isCanceled may read it
         * from another.
         */
        private volatile okhttp3.Call raw;

        HttpCall(Request request, Converter<ResponseBody, T> converter) {
            this.request = request;
            this.converter = converter;
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            raw = client.newCall(request);
            raw.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    callback.onFailure(HttpCall.this, e);
                }

                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                    T body;
                    // try-with-resources closes the body after conversion, also when convert
                    // throws; a null body is simply not closed.
                    try (ResponseBody raw = response.body()) {
                        // Example: a 404 reply skips conversion and yields a Response with a null
                        // body, delivered to onResponse and not to onFailure.
                        body = response.isSuccessful() && raw != null ? converter.convert(raw) : null;
                    } catch (Exception e) {
                        // A converter error becomes a failure, and the return stops onResponse
                        // from also running.
                        callback.onFailure(HttpCall.this, e);
                        return;
                    }
                    callback.onResponse(HttpCall.this, new Response<>(response, body));
                }
            });
        }

        @Override
        public boolean isCanceled() {
            return raw != null && raw.isCanceled();
        }

        @Override
        public Call<T> clone() {
            // The copy shares the request and converter but holds no OkHttp call, so it starts out
            // not canceled and can be enqueued again.
            return new HttpCall<>(request, converter);
        }
    }
}
