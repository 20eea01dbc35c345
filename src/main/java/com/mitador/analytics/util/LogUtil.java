/*
 * Thin static wrappers over SimpleLog: log and debug both go to its debug level and e to its error
 * level, passing tag and message through.
 */
package com.mitador.analytics.util;

import com.mitador.log.simplelog.SimpleLog;

/**
 * Log helpers of the analytics package, printed through {@link SimpleLog}.
 */
public class LogUtil {

    /**
     * Protected rather than private so the LogUtil in the analytics log package can extend it.
     */
    protected LogUtil() {
    }

    public static void log(String tag, String msg) {
        SimpleLog.debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        SimpleLog.debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        SimpleLog.error(tag, msg);
    }
}
