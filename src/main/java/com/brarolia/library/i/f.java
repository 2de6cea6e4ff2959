package com.brarolia.library.i;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Unlike g, the adapter returns the call unchanged, with no executor in between.
 */
final class f extends c.a_2 {
    static final c.a_2 a = new f();

    @Override public c<?> a(Type returnType, Annotation[] annotations,
                                                        m retrofit) {
        // Any other return type gets null, leaving it to another factory.
        if (a(returnType) != b_2.class) {
            return null;
        }

        final Type responseType = o.e(returnType);
        return new c<Object>() {
            @Override public Type a() {
                return responseType;
            }

            public <R> b_2<R> b(b_2<R> call) {
                return call;
            }

            @Override
            public Object a(b_2 call) {
                return b(call);
            }
        };
    }
}
