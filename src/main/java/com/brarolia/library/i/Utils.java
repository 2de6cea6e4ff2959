/*
 * Helpers for the call layer: finding an annotation by type, copying a response body into memory,
 * and reducing a generic Type to its raw class or to the body type of Call<T>.
 */
package com.brarolia.library.i;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

import okhttp3.ResponseBody;

final class Utils {
    private Utils() {
    }

    static boolean isAnnotationPresent(Annotation[] annotations, Class<? extends Annotation> type) {
        for (Annotation annotation : annotations) {
            if (type.isInstance(annotation)) {
                return true;
            }
        }
        return false;
    }

    /** A copy of the body held in memory, so the original can be closed. */
    static ResponseBody buffer(ResponseBody body) throws IOException {
        return ResponseBody.create(body.contentType(), body.bytes());
    }

    /** The raw class of a type: List for List&lt;String&gt;. */
    static Class<?> getRawType(Type type) {
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            // Example: List<String>[] reduces to List, and a zero-length List array yields the
            // List[] class.
            return java.lang.reflect.Array.newInstance(getRawType(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        if (type instanceof WildcardType) {
            // ? extends Number gives Number, while ? super Integer has the upper bound Object, so
            // it gives Object.
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable) {
            // A type variable such as T maps to Object.
            return Object.class;
        }
        throw new IllegalArgumentException("Unexpected type " + type);
    }

    /** The body type of a call type: T for Call&lt;T&gt;. */
    static Type getCallResponseType(Type returnType) {
        // A raw Call with no type argument fails here, as does any other non-generic type.
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Call return type must be parameterized as Call<Foo>");
        }
        Type body = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        // Call<? extends Foo> gives Foo, and Call<Foo> gives Foo directly.
        return body instanceof WildcardType ? ((WildcardType) body).getUpperBounds()[0] : body;
    }
}
