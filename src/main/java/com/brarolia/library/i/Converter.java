/*
 * Defines a one-step conversion from F to T that may throw IOException. A nested Factory has three
 * hooks that take a type, its annotations and a Retrofit instance, and hand out converters for
 * response bodies, request bodies or strings.
 */
package com.brarolia.library.i;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public interface Converter<F, T> {
    /**
     * F—T
     * @return The converted result.
     */
    T convert(F value) throws IOException;

    /** Creates {@link Converter} instances based on a type and target usage. */
    abstract class Factory {

        //响应信息的转换器，将ac类型的数据，转为泛型的数据
        public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                    Annotation[] annotations, Retrofit retrofit) {
            // Each hook returns null by default, so a subclass overrides only the conversions it
            // supports.
            return null;
        }

        //data—RequestBody
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations,
                                                        Annotation[] methodAnnotations, Retrofit retrofit) {
            return null;
        }

        //data-->String
        public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return null;
        }
    }
}
