/*
 * Supplies the converters that need no serialization library: ResponseBody and Void response
 * bodies, RequestBody arguments and String values. Each factory method tests for one exact type
 * and returns a shared stateless singleton, or null so the caller moves on to the next factory.
 * Retrofit in this package registers it before the supplied factory, so these types are settled
 * here first.
 */
package com.brarolia.library.i;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import com.brarolia.library.i.b.Streaming;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

final class BuiltInConverters extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Compared with ==, so only ResponseBody itself matches; a subclass type or any other type
        // falls through to the Void check and then to null.
        if (type == ResponseBody.class) {
            // With Streaming present, the body is passed through unclosed. Otherwise
            // BufferingResponseBodyConverter is used, which closes it.
            if(Utils.isAnnotationPresent(annotations, Streaming.class)){
                return StreamingResponseBodyConverter.INSTANCE;
            }
            return BufferingResponseBodyConverter.INSTANCE;
        }
        // This matches Void.class exactly, not primitive void.
        if (type == Void.class) {
            return VoidResponseBodyConverter.INSTANCE;
        }
        // Null here means decline, not failure; Retrofit.converter then asks the next factory.
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Any subtype of RequestBody passes through unchanged.
        if (RequestBody.class.isAssignableFrom(Utils.getRawType(type))) {
            return RequestBodyConverter.INSTANCE;
        }
        return null;
    }

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Only exactly String.class matches; CharSequence or Object get null.
        if (type == String.class) {
            return StringConverter.INSTANCE;
        }
        return null;
    }

    /**
     * Identity converter: it returns its argument as is and neither reads nor closes it.
     */
    static final class RequestBodyConverter implements Converter<RequestBody, RequestBody> {
        static final RequestBodyConverter INSTANCE = new RequestBodyConverter();

        @Override
        public RequestBody convert(RequestBody value) {
            return value;
        }
    }

    /**
     * Returns the same body object it was given, without reading any of it.
     */
    static final class StreamingResponseBodyConverter implements Converter<ResponseBody, ResponseBody> {
        static final StreamingResponseBodyConverter INSTANCE = new StreamingResponseBodyConverter();

        @Override
        public ResponseBody convert(ResponseBody value) {
            return value;
        }
    }

    /**
     * The whole body is read into a byte array, so the returned copy can still be read after the
     * network body is closed; large bodies are held fully in memory.
     */
    static final class BufferingResponseBodyConverter implements Converter<ResponseBody, ResponseBody> {
        static final BufferingResponseBodyConverter INSTANCE = new BufferingResponseBodyConverter();

        @Override
        public ResponseBody convert(ResponseBody value) throws IOException {
            // value is closed even when Utils.buffer throws, so the original body is never left open.
            try {
                return Utils.buffer(value);
            } finally {
                value.close();
            }
        }
    }

    /**
     * Identity conversion for String values; a null value comes back as null.
     */
    static final class StringConverter implements Converter<String, String> {
        static final StringConverter INSTANCE = new StringConverter();

        @Override
        public String convert(String value) {
            return value;
        }
    }


    /**
     * Chosen when a method's body type is Void, as in Call<Void>.
     */
    static final class VoidResponseBodyConverter implements Converter<ResponseBody, Void> {
        static final VoidResponseBodyConverter INSTANCE = new VoidResponseBodyConverter();

        @Override
        public Void convert(ResponseBody value) {
            // The body is closed and its content dropped; callers only get null.
            value.close();
            return null;
        }
    }

    /**
     * Converts through toString(), so a null value throws NullPointerException.
     */
    static final class ToStringConverter implements Converter<Object, String> {
        static final ToStringConverter INSTANCE = new ToStringConverter();

        @Override public String convert(Object value) {
            return value.toString();
        }
    }
}
