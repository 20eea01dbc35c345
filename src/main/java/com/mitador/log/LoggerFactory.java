package com.mitador.log;

import com.mitador.log.base.LogType;
import com.mitador.log.base.Logger;

/**
 * Logger factory, used to obtain the appropriate implementation of logger according to the log type.
 */
public final class LoggerFactory {

    private LoggerFactory() {
    }

    /**
     * Get the logger for the given class, using the configured type of log.
     *
     * @param clazz class whose name is used as the log tag.
     * @return a instance of Logger.
     * @see #getLogger(String)
     */
    public static Logger getLogger(Class<?> clazz) {
        return getLogger(clazz.getName());
    }

    /**
     * Get the logger by the name, using the configured type of log.
     *
     * @param name log tag.
     * @return a instance of Logger.
     */
    public static Logger getLogger(String name) {
        return getLogger(LogConfig.getInstance().getLogType(), name);
    }

    /**
     * Get the specified implementation of logger by the type and tag.
     *
     * @param logType the type of log printing.
     * @param name    log tag.
     * @return a instance of Logger.
     */
    private static Logger getLogger(LogType logType, String name) {
        return com.mitador.log.base.LoggerFactory.getLogger(logType, name);
    }

}
