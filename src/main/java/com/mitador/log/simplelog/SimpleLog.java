package com.mitador.log.simplelog;

/**
 * 打印日志的工具
 */
public final class SimpleLog {
    /**
     * Single shared printer. Every static method forwards to it, so a config change made through
     * getConfig applies to all callers.
     */
    private static final LogPrinter logger = new DefaultLogPrinter();

    private SimpleLog() {
        // default constructor
    }

    /**
     * 获取LogConfig ,方便对Logger进行修改配置
     *
     * @return logconfig
     */
    public static LogConfig getConfig() {
        // Passes DEBUG as the level argument to the printer's getConfig; what the printer does
        // with it is decided there.
        return logger.getConfig(LogLevel.DEBUG);
    }

    /**
     * 获取LogConfig ,方便对Logger进行修改配置
     *
     * @param level logLevel
     * @return logConfig
     */
    public static LogConfig getConfig(LogLevel level) {
        return logger.getConfig(level);
    }

    /**
     * debug 级别日志
     *
     * @param tag    tag
     * @param msg    msg
     * @param params 一系列参数
     */
    public static void debug(String tag, String msg, Object... params) {
        // The level check runs before forwarding, so the printer is never called for a
        // filtered-out level.
        if (isLoggable(LogLevel.DEBUG)) {
            logger.debug(tag, msg, params);
        }
    }

    /**
     * error 级别日志
     *
     * @param tag    tag
     * @param msg    msg
     * @param params 一系列参数
     */
    public static void error(String tag, String msg, Object... params) {
        if (isLoggable(LogLevel.ERROR)) {
            // error() goes through errorWithThrowable with a null throwable, not through the
            // printer's error method.
            logger.errorWithThrowable(tag, null, msg, params);
        }
    }

    /**
     * error 级别日志
     *
     * @param tag       tag
     * @param throwable 异常类
     * @param msg       msg
     * @param params    一系列参数
     */
    public static void errorWithThrowable(String tag, Throwable throwable, String msg, Object... params) {
        if (isLoggable(LogLevel.ERROR)) {
            logger.errorWithThrowable(tag, throwable, msg, params);
        }
    }

    /**
     * info 级别日志
     *
     * @param tag    tag
     * @param msg    msg
     * @param params 一系列参数
     */
    public static void info(String tag, String msg, Object... params) {
        if (isLoggable(LogLevel.INFO)) {
            logger.info(tag, msg, params);
        }
    }

    /**
     * verbose 级别日志
     *
     * @param tag    tag
     * @param msg    msg
     * @param params 一系列参数
     */
    public static void verbose(String tag, String msg, Object... params) {
        if (isLoggable(LogLevel.VERBOSE)) {
            logger.verbose(tag, msg, params);
        }
    }

    /**
     * warn 级别日志
     *
     * @param tag    tag
     * @param msg    msg
     * @param params 一系列参数
     */
    public static void warn(String tag, String msg, Object... params) {
        if (isLoggable(LogLevel.WARN)) {
            logger.warn(tag, msg, params);
        }
    }

    /**
     * 打印不带参数的debug日志
     *
     * @param tag    tag
     * @param subMsg 日志
     */
    public static void debugPlain(String tag, String subMsg) {
        // debugPlain forwards to the printer's debug with no params.
        if (isLoggable(LogLevel.DEBUG)) {
            logger.debug(tag, subMsg);
        }
    }

    /**
     * 只打印debug 日志<br>
     *
     * @param tag     tag
     * @param message message
     */
    public static void debugRaw(String tag, String message) {
        // debugRaw forwards to the printer's debugPlain.
        if (isLoggable(LogLevel.DEBUG)) {
            logger.debugPlain(tag, message);
        }
    }

    /**
     * 打印简单样式的日志
     *
     * @param tag     tag
     * @param message message
     */
    public static void debugSimple(String tag, String message) {
        // debugSimple forwards to the printer's debugRaw.
        if (isLoggable(LogLevel.DEBUG)) {
            logger.debugRaw(tag, message);
        }
    }

    /**
     * Tag of the calls that give none.
     */
    private static final String DEFAULT_TAG = "SimpleLog";

    /**
     * 设置日志的级别
     */
    public static void setLevel(LogLevel level) {
        getConfig().setLevel(level);
    }

    public static void debug(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void info(String msg) {
        info(DEFAULT_TAG, msg);
    }

    public static void warn(String msg) {
        warn(DEFAULT_TAG, msg);
    }

    public static void verbose(String msg) {
        verbose(DEFAULT_TAG, msg);
    }

    /**
     * Uses the no-argument getConfig. A call passes when the configured level's value is not above
     * the requested one: configured 3 and requested 2 prints nothing.
     */
    private static boolean isLoggable(LogLevel expectLevel) {
        return logger.getConfig().getLevel().value <= expectLevel.value;
    }

}
