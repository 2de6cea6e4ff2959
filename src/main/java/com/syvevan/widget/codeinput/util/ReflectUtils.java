package com.syvevan.widget.codeinput.util;

import java.lang.reflect.Field;

/**
 * Reads private fields, e.g. the drawing state KeyboardView keeps to itself.
 */
public class ReflectUtils {

    /**
     * The value of the named field, declared by the object's class or any superclass; null when
     * no class declares it or it can't be read.
     */
    public static Object getFieldValue(Object object, String fieldName) {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // Declared higher up, if anywhere.
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
