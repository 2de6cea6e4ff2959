package com.brarolia.library.i;

import com.brarolia.library.g.aa;
import com.brarolia.library.g.ac;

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
        public e<ac, ?> a(Type type,
                                                    Annotation[] annotations, m retrofit) {
            // The null defaults mean this factory declines that type. Subclasses override only the
            // directions they support.
            return null;
        }

        //data—aa
        public e<?, aa> a(Type type, Annotation[] annotations,
                                                        Annotation[] methodAnnotations, m retrofit) {
            return null;
        }

        //data-->String
        public e<?, String> b(Type type, Annotation[] annotations, m retrofit) {
            return null;
        }
    }
}
