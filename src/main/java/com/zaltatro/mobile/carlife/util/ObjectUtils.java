/*
 * Null-tolerant equality: two nulls or the same reference are equal, otherwise a.equals(b)
 * decides.
 */
package com.zaltatro.mobile.carlife.util;

public class ObjectUtils {

    public static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
