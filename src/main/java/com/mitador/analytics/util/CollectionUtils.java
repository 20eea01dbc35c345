/*
 * Null-safe check that treats a null collection the same as an empty one.
 */
package com.mitador.analytics.util;

import java.util.Collection;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
