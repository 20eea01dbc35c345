/*
 * Declares the logging contract: five severities, trace through error, each with an overload
 * taking a throwable and one taking format arguments. Each severity also has an enabled check, and
 * isLoggable(Level) covers any level. LoggerFactory maps each LogType to one implementation.
 */
package com.mitador.log.base;

/**
 * The base interface for all loggers.
 *
 * @see com.mitador.log.noop.NoOpLogger
 * @see com.mitador.log.file.FileLogger
 * @see com.mitador.log.logcat.LogcatLogger
 */
public interface Logger {

    String getName();

    void trace(String format, Throwable tr);

    void trace(String format, Object... args);

    boolean isLoggable(Level level);


    void debug(String format, Throwable tr);

    void debug(String format, Object... args);

    boolean isTraceEnabled();

    void info(String format, Throwable tr);

    void info(String format, Object... args);

    boolean isDebugEnabled();

    void warn(String format, Throwable tr);

    void warn(String format, Object... args);

    boolean isInfoEnabled();


    void error(String format, Throwable tr);

    void error(String format, Object... args);

    boolean isWarnEnabled();

    boolean isErrorEnabled();
}
