/*
 * Adds isUrl on top of the inherited helpers; it passes the string straight to isHttpUrl and
 * returns that answer unchanged.
 */
package com.mitador.utils;

/**
 * The common helpers of {@link com.jalnedor.utilslib.CommonUtils} under the names this library's
 * callers use.
 */
public class CommonUtils extends com.jalnedor.utilslib.CommonUtils {

    protected CommonUtils() {
    }

    /**
     * An http(s) link.
     */
    public static boolean isUrl(String str) {
        return isHttpUrl(str);
    }
}
