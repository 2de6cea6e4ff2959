package com.brarolia.library.i;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

/**
 * Wraps each call so that its callbacks run on the given executor.
 */
final class g extends c.a_2 {
    final Executor a;

    g(Executor executor) {
        this.a = executor;
    }

    @Override public c<b_2<?>> a(Type returnType, Annotation[] annotations,
                                                               m retrofit) {
        if (a(returnType) != b_2.class) {
            return null;
        }

        final Type responseType = o.e(returnType);
        return new c() {
            @Override public Type a() {
                return responseType;
            }

            public <R> b_2<R> b(b_2<R> call) {
                return new g.a_2<>(g.this.a, call);
            }

            @Override
            public Object a(b_2 call) {
                return b(call);
            }

        };
    }

    static final class a_2<T> implements b_2<T> {
        final Executor a;
        final b_2<T> b;

        /**
         * clone() goes through b(), so the result is a new wrapper around a cloned delegate.
         */
        @Override
        public Object clone(){
            return b();
        }

        a_2(Executor executor, b_2<T> delegate) {
            this.a = executor;
            this.b = delegate;
        }

        /**
         * 1 切换线程
         * 2 请求已取消时回调失败
         */
        @Override
        public void a(final d<T> callback) {
            // Checked up front so a null callback fails here, not later on the executor thread.
            if (callback == null) throw new NullPointerException("callback == null");

            b.a(new d<T>() {
                @Override public void a(b_2<T> call, final l<T> response) {
                    a_2.this.a.execute(new Runnable() {
                        @Override public void run() {
                            // Cancellation is checked again after the executor hop. A call
                            // canceled before delivery reports IOException("Canceled") instead of
                            // its response.
                            if (a_2.this.b.a()) {
                                // The callback receives this wrapper, not the delegate call.
                                callback.a(a_2.this, new IOException("Canceled"));
                            } else {
                                callback.a(a_2.this, response);
                            }
                        }
                    });
                }

                // The failure path does no cancellation check; t is passed on as is.
                @Override public void a(b_2<T> call, final Throwable t) {
                    a_2.this.a.execute(new Runnable() {
                        @Override public void run() {
                            callback.a(a_2.this, t);
                        }
                    });
                }
            });
        }

        @Override public boolean a() {
            return b.a();
        }

        @Override public b_2<T> b() {
            // The clone keeps the same executor.
            return new a_2<>(a, b.b());
        }

    }
}
