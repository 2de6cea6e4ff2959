/*
 * Wraps each call of a service method that returns Call so its callbacks run on a given executor.
 * The factory's adapter wraps the call in ExecutorCallbackCall, which forwards enqueue to the
 * delegate and posts both outcomes to the executor. isCanceled and clone defer to the delegate.
 */
package com.brarolia.library.i;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

final class ExecutorCallAdapterFactory extends CallAdapter.Factory {
    /**
     * Shared by every wrapper this factory creates.
     */
    final Executor callbackExecutor;

    ExecutorCallAdapterFactory(Executor executor) {
        this.callbackExecutor = executor;
    }

    @Override public CallAdapter<Call<?>> get(Type returnType, Annotation[] annotations,
                                                               Retrofit retrofit) {
        if (getRawType(returnType) != Call.class) {
            return null;
        }

        final Type responseType = Utils.getCallResponseType(returnType);
        return new CallAdapter() {
            @Override public Type responseType() {
                return responseType;
            }

            public <R> Call<R> adaptCall(Call<R> call) {
                // Each adapted call gets its own wrapper around the same executor.
                return new ExecutorCallbackCall<>(ExecutorCallAdapterFactory.this.callbackExecutor, call);
            }

            @Override
            public Object adapt(Call call) {
                return adaptCall(call);
            }

        };
    }

    static final class ExecutorCallbackCall<T> implements Call<T> {
        final Executor callbackExecutor;
        final Call<T> delegate;

        ExecutorCallbackCall(Executor executor, Call<T> delegate) {
            this.callbackExecutor = executor;
            this.delegate = delegate;
        }

        /**
         * 1 切换线程
         * 2 请求已取消时回调失败
         */
        @Override
        public void enqueue(final Callback<T> callback) {
            // A null callback fails at once, before the delegate is enqueued.
            if (callback == null) throw new NullPointerException("callback == null");

            delegate.enqueue(new Callback<T>() {
                @Override public void onResponse(Call<T> call, final Response<T> response) {
                    callbackExecutor.execute(new Runnable() {
                        @Override public void run() {
                            // Checked after the hop to the executor, so a call cancelled between
                            // the response arriving and this task running reports failure instead
                            // of its response.
                            if (delegate.isCanceled()) {
                                // The wrapper, not the delegate, is handed to the callback,
                                // matching the call it was enqueued on.
                                callback.onFailure(ExecutorCallbackCall.this, new IOException("Canceled"));
                            } else {
                                callback.onResponse(ExecutorCallbackCall.this, response);
                            }
                        }
                    });
                }

                // Failures skip the cancellation check and pass the delegate's own throwable
                // through.
                @Override public void onFailure(Call<T> call, final Throwable t) {
                    callbackExecutor.execute(new Runnable() {
                        @Override public void run() {
                            callback.onFailure(ExecutorCallbackCall.this, t);
                        }
                    });
                }
            });
        }

        @Override public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override public Call<T> clone() {
            // The clone is a new wrapper around a cloned delegate, with the same executor.
            return new ExecutorCallbackCall<>(callbackExecutor, delegate.clone());
        }

    }
}
