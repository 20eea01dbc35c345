/*
 * Hands out loggers by output type and name, caching each instance so repeated requests for the
 * same pair return the same object. On a miss it builds the class registered for the type through
 * that class's public String constructor.
 */
package com.mitador.log.base;

import android.util.LruCache;
import android.util.Pair;

import java.util.EnumMap;
import java.util.Map;

/**
 * A static factory for retrieving logger instances.
 */
public final class LoggerFactory {

    private static final Map<LogType, Class<? extends Logger>> LOGGER_CLASSES = new EnumMap<>(LogType.class);
    /**
     * Holds at most 30 loggers; once a pair is evicted, the next request for it builds a fresh
     * instance.
     */
    private static final LruCache<Pair<LogType, String>, Logger>  cache = new LruCache<>(30);

    static {
        LOGGER_CLASSES.put(LogType.LOGCAT, com.mitador.log.logcat.LogcatLogger.class);
        LOGGER_CLASSES.put(LogType.FILE, com.mitador.log.file.FileLogger.class);
        LOGGER_CLASSES.put(LogType.NOP, com.mitador.log.noop.NoOpLogger.class);
    }

    public static Logger getLogger(LogType logType, String name) {
        try {
            Pair<LogType, String> key = Pair.create(logType, name);
            Logger logger = cache.get(key);
            if (logger == null) {
                logger = LOGGER_CLASSES.get(logType).getConstructor(String.class).newInstance(name);
                cache.put(key, logger);
            }
            return logger;
        } catch (Exception e) {
            // Any failure, such as a type with no registered class or a class lacking a String
            // constructor, is printed and yields null, so callers must check the result.
            e.printStackTrace();
            return null;
        }
    }
}
