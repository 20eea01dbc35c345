/*
 * Null-tolerant collection helpers.
 */
package com.jalnedor.utilslib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class ArrayUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    @SafeVarargs
    public static <T> ArrayList<T> toArrayList(T... array) {
        // Copied into a growable list, unlike Arrays.asList; a null array gives an empty list.
        return array == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(array));
    }
}
