package com.brarolia.library.i;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Some implementations close their input, so convert each value only once.
 */
public interface e<F, T> {
    /**
     * F—T
     * @return The converted result.
     */
    T a(F value) throws IOException;

    /** Creates {@link e} instances based on a type and target usage. */
    abstract class a_2 {

        //响应信息的转换器，将ac类型的数据，转为泛型的数据
        public e<ResponseBody, ?> a(Type type,
                                                    Annotation[] annotations, m retrofit) {
            // The null defaults mean this factory declines that type. Subclasses override only the
            // directions they support.
            return null;
        }

        //data—RequestBody
        public e<?, RequestBody> a(Type type, Annotation[] annotations,
                                                        Annotation[] methodAnnotations, m retrofit) {
            return null;
        }

        //data-->String
        public e<?, String> b(Type type, Annotation[] annotations, m retrofit) {
            return null;
        }
    }
}
