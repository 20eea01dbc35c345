package com.mitador.log.simplelog;

/**
 * Logger 接口
 */
public interface LogPrinter {

    /**
     * 获取LogConfig
     *
     * @return logconfig
     */
    LogConfig getConfig();

    /**
     * 获取LogConfig
     *
     * @param defaultLevel logLevel
     * @return logconfig
     */
    LogConfig getConfig(LogLevel defaultLevel);

    /**
     * 只打印简单Debug日志
     *
     * @param tag    tag
     * @param subMsg 日志
     */
    void debugPlain(String tag, String subMsg);

    /**
     * debug 级别日志
     *
     * @param tag    tag
     * @param msg    msg
     * @param params 一系列参数
     */
    void debug(String tag, String msg, Object... params);

    /**
     * error 级别日志
     *
     * @param tag       tag
     * @param throwable 异常
     * @param msg       msg
     * @param params    一系列参数
     */
    void errorWithThrowable(String tag, Throwable throwable, String msg, Object... params);

    /**
     * 只打印debug 日志<br>
     *
     * @param tag     tag
     * @param message message
     */
    void debugRaw(String tag, String message);

    /**
     * error 事件
     *
     * @param tag    tag
     * @param msg    msg
     * @param params 一系列参数
     */
    void error(String tag, String msg, Object... params);

    /**
     * 打印简单样式的日志
     *
     * @param tag     tag
     * @param message message
     */
    void debugSimple(String tag, String message);

    /**
     * warn 级别日志
     *
     * @param tag    tag
     * @param msg    msg
     * @param params 一系列参数
     */
    void warn(String tag, String msg, Object... params);

    /**
     * info 级别日志
     *
     * @param tag    tag
     * @param msg    msg
     * @param params 一系列参数
     */
    void info(String tag, String msg, Object... params);

    /**
     * verbose 级别日志
     *
     * @param tag    tag
     * @param msg    msg
     * @param params 一系列参数
     */
    void verbose(String tag, String msg, Object... params);
}
