package com.mitador.utils;

/**
 * The common helpers of {@link com.jalnedor.utilslib.CommonUtils} under the names this library's
 * callers use.
 */
public class CommonUtils extends com.jalnedor.utilslib.CommonUtils {

    protected CommonUtils() {
    }

    /**
     * Null, an empty collection, map, char sequence or array.
     */
    public static boolean isEmpty(Object obj) {
        return isEmpty3(obj);
    }

    public static boolean isEmpty2(Object obj) {
        return isEmpty3(obj);
    }

    /**
     * An http(s) link.
     */
    public static boolean isUrl(String str) {
        return isHttpUrl(str);
    }
}
