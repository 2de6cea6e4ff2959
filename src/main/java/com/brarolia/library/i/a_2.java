package com.brarolia.library.i;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import com.brarolia.library.i.b.v;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

final class a_2 extends com.brarolia.library.i.e.a_2 {
    @Override
    public com.brarolia.library.i.e<ResponseBody, ?> a(Type type, Annotation[] annotations, m retrofit) {
        if (type == ResponseBody.class) {
            // With v present, the body is passed through unclosed. Otherwise a_3 is used, which
            // closes it.
            if(o.a(annotations, v.class)){
                return c.a;
            }
            return a_3.a;
        }
        // This matches Void.class exactly, not primitive void.
        if (type == Void.class) {
            return f.a;
        }
        return null;
    }

    @Override
    public com.brarolia.library.i.e<?, RequestBody> a(Type type, Annotation[] annotations, Annotation[] methodAnnotations, m retrofit) {
        // Any subtype of RequestBody passes through unchanged.
        if (RequestBody.class.isAssignableFrom(o.a(type))) {
            return b.a;
        }
        return null;
    }

    @Override
    public com.brarolia.library.i.e<?, String> b(Type type, Annotation[] annotations, m retrofit) {
        if (type == String.class) {
            return d.a;
        }
        return null;
    }

    static final class b implements com.brarolia.library.i.e<RequestBody, RequestBody> {
        static final b a = new b();

        @Override
        public RequestBody a(RequestBody value) {
            return value;
        }
    }

    static final class c implements com.brarolia.library.i.e<ResponseBody, ResponseBody> {
        static final c a = new c();

        @Override
        public ResponseBody a(ResponseBody value) {
            return value;
        }
    }

    static final class a_3 implements com.brarolia.library.i.e<ResponseBody, ResponseBody> {
        static final a_3 a = new a_3();

        @Override
        public ResponseBody a(ResponseBody value) throws IOException {
            // value is closed even when o.a throws, so the original body is never left open.
            try {
                return o.a(value);
            } finally {
                value.close();
            }
        }
    }

    static final class d implements com.brarolia.library.i.e<String, String> {
        static final d a = new d();

        @Override
        public String a(String value) {
            return value;
        }
    }


    static final class f implements com.brarolia.library.i.e<ResponseBody, Void> {
        static final f a = new f();

        @Override
        public Void a(ResponseBody value) {
            // The body is closed and its content dropped; callers only get null.
            value.close();
            return null;
        }
    }

    /**
     * Converts through toString(), so a null value throws NullPointerException.
     */
    static final class e implements com.brarolia.library.i.e<Object, String> {
        static final e a = new e();

        @Override public String a(Object value) {
            return value.toString();
        }
    }
}
