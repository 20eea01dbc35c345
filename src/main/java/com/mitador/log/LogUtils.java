package com.mitador.log;

/**
 * Elegant Log utilities class.
 */
public final class LogUtils {

    private LogUtils() {
    }

}
