package com.brarolia.library.i;

import com.brarolia.library.i.b.c;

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
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Builds an implementation of a service interface whose methods carry @o (POST path), @e (form)
 * and @c (form field) annotations. Each method returns a b_2 call that posts the form to the base
 * URL plus the path on OkHttp; results reach the callback through callbackExecutor.
 */
public final class m {
    private final HttpUrl baseUrl;
    private final OkHttpClient client;
    private final List<e.a_2> converterFactories = new ArrayList<>();
    private final List<com.brarolia.library.i.c.a_2> adapterFactories = new ArrayList<>();

    public m(String baseUrl, OkHttpClient client, Executor callbackExecutor, e.a_2 converterFactory) {
        this.baseUrl = HttpUrl.get(baseUrl);
        this.client = client;
        converterFactories.add(new a_2());
        converterFactories.add(converterFactory);
        adapterFactories.add(new g(callbackExecutor));
        adapterFactories.add(f.a);
    }

    @SuppressWarnings("unchecked")
    public <T> T a(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        return call(method, args != null ? args : new Object[0]);
                    }
                });
    }

    private Object call(Method method, Object[] args) {
        com.brarolia.library.i.b.o post = method.getAnnotation(com.brarolia.library.i.b.o.class);
        if (post == null) {
            throw new IllegalArgumentException("No @o path on " + method);
        }
        FormBody.Builder form = new FormBody.Builder();
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : parameterAnnotations[i]) {
                if (annotation instanceof c && args[i] != null) {
                    form.add(((c) annotation).a(), String.valueOf(args[i]));
                }
            }
        }
        Request request = new Request.Builder().url(baseUrl.resolve(post.a())).post(form.build()).build();
        com.brarolia.library.i.c<?> adapter = adapter(method.getGenericReturnType(), method.getAnnotations());
        return adapter.a(new HttpCall<>(request, converter(adapter.a(), method.getAnnotations())));
    }

    private com.brarolia.library.i.c<?> adapter(Type returnType, Annotation[] annotations) {
        for (com.brarolia.library.i.c.a_2 factory : adapterFactories) {
            com.brarolia.library.i.c<?> adapter = factory.a(returnType, annotations, this);
            if (adapter != null) {
                return adapter;
            }
        }
        throw new IllegalArgumentException("No call adapter for " + returnType);
    }

    @SuppressWarnings("unchecked")
    private <T> e<ResponseBody, T> converter(Type type, Annotation[] annotations) {
        for (e.a_2 factory : converterFactories) {
            e<ResponseBody, ?> converter = factory.a(type, annotations, this);
            if (converter != null) {
                return (e<ResponseBody, T>) converter;
            }
        }
        throw new IllegalArgumentException("No converter for " + type + " among " + Arrays.toString(annotations));
    }

    /** One request on OkHttp; the body of a 2xx response is converted, others give a null body. */
    private final class HttpCall<T> implements b_2<T> {
        private final Request request;
        private final e<ResponseBody, T> converter;
        private volatile okhttp3.Call raw;

        HttpCall(Request request, e<ResponseBody, T> converter) {
            this.request = request;
            this.converter = converter;
        }

        @Override
        public void a(final d<T> callback) {
            raw = client.newCall(request);
            raw.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    callback.a(HttpCall.this, e);
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) {
                    T body;
                    try (ResponseBody raw = response.body()) {
                        body = response.isSuccessful() && raw != null ? converter.a(raw) : null;
                    } catch (Exception e) {
                        callback.a(HttpCall.this, e);
                        return;
                    }
                    callback.a(HttpCall.this, new l<>(response, body));
                }
            });
        }

        @Override
        public boolean a() {
            return raw != null && raw.isCanceled();
        }

        @Override
        public b_2<T> b() {
            return new HttpCall<>(request, converter);
        }
    }
}
