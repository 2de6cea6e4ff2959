package com.brarolia.library.i;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Turns a call into the value a service method returns.
 */
public interface CallAdapter<T> {
    /** The type of the response body, the T of Call&lt;T&gt;. */
    Type responseType();

    Object adapt(Call<T> call);

    /** Gives the adapter for a method's return type, or null to let another factory answer. */
    abstract class Factory {
        public abstract CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit);

        protected static Class<?> getRawType(Type type) {
            return Utils.getRawType(type);
        }
    }
}
