/*
 * Reads a field through reflection, private ones included, and turns any failure into null.
 */
package com.mitador.utils;

import java.lang.reflect.Field;

public final class ReflectionUtils {

    private ReflectionUtils() {
    }

    /**
     * The value of the field declared by cls on target, or null when it cannot be read.
     */
    public static Object getFieldValue(Class<?> cls, Object target, String fieldName) {
        try {
            // getDeclaredField finds only fields declared by cls itself, not inherited ones; a
            // null result can also mean the field holds null.
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            return null;
        }
    }
}
