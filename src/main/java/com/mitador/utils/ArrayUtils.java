/*
 * Null-tolerant emptiness check for collections, so callers can skip a separate null test before
 * isEmpty.
 */
package com.mitador.utils;

import java.util.Collection;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * True for null or an empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
