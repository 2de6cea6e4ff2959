package com.brarolia.library.i;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Turns a call into the value a service method returns.
 */
public interface c<T> {
    /** The type of the response body, the T of b_2&lt;T&gt;. */
    Type a();

    Object a(b_2<T> call);

    /** Gives the adapter for a method's return type, or null to let another factory answer. */
    abstract class a_2 {
        public abstract c<?> a(Type returnType, Annotation[] annotations, m retrofit);

        protected static Class<?> a(Type type) {
            return o.a(type);
        }
    }
}
