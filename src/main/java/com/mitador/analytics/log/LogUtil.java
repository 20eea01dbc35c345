/*
 * Exposes the static log helpers of the util package's LogUtil from this package; it cannot be
 * instantiated.
 */
package com.mitador.analytics.log;

/**
 * The analytics log helpers under their other package.
 */
public final class LogUtil extends com.mitador.analytics.util.LogUtil {

    private LogUtil() {
    }
}
