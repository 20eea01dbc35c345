/*
 * isFastClick forwards to the inherited isRapidClick and returns its answer unchanged.
 */
package com.mitador.utils;

/**
 * The common helpers under the name the pages use.
 */
public final class ListUtils extends CommonUtils {

    private ListUtils() {
    }

    /**
     * 是否快速点击: less than 500 ms after the last accepted click.
     */
    public static boolean isFastClick() {
        return isRapidClick();
    }
}
