/*
 * Supplies an adapter only for service methods declared to return Call; it reports the body type
 * from the Call's type argument and hands each call back as it is, so callbacks arrive on whatever
 * thread the call itself uses.
 */
package com.brarolia.library.i;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Unlike ExecutorCallAdapterFactory, the adapter returns the call unchanged, with no executor in between.
 */
final class DefaultCallAdapterFactory extends CallAdapter.Factory {
    /**
     * One shared instance is enough because the factory keeps no state.
     */
    static final CallAdapter.Factory INSTANCE = new DefaultCallAdapterFactory();

    @Override public CallAdapter<?> get(Type returnType, Annotation[] annotations,
                                                        Retrofit retrofit) {
        if (getRawType(returnType) != Call.class) {
            return null;
        }

        // Worked out once per lookup and reported for every call this adapter handles.
        final Type responseType = Utils.getCallResponseType(returnType);
        return new CallAdapter<Object>() {
            @Override public Type responseType() {
                return responseType;
            }

            public <R> Call<R> adaptCall(Call<R> call) {
                return call;
            }

            @Override
            public Object adapt(Call call) {
                return adaptCall(call);
            }
        };
    }
}
