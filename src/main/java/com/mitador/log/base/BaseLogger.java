/*
 * Supplies the name and the level checks shared by the concrete loggers, leaving the output
 * methods to subclasses. Every check compares a level's priority with the priority of the level
 * held by the LogConfig singleton, read again on each call, so changing the configured level takes
 * effect on the next log call.
 */
package com.mitador.log.base;

import com.mitador.log.LogConfig;

public abstract class BaseLogger implements Logger {

    private final String name;

    public BaseLogger(String name) {
        this.name = name;
    }

    /**
     * Uses the fully qualified class name, so a logger made from a class and one made from that
     * same string share a name.
     */
    public BaseLogger(Class<?> clazz) {
        this.name = clazz.getName();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isLoggable(Level level) {
        return level.getPriority() >= LogConfig.getInstance().getLevel().getPriority();
    }

    @Override
    public boolean isTraceEnabled() {
       return Level.TRACE.getPriority() >= LogConfig.getInstance().getLevel().getPriority();
    }

    @Override
    public boolean isDebugEnabled() {
        return Level.DEBUG.getPriority() >= LogConfig.getInstance().getLevel().getPriority();
    }

    @Override
    public boolean isInfoEnabled() {
        return Level.INFO.getPriority() >= LogConfig.getInstance().getLevel().getPriority();
    }

    @Override
    public boolean isWarnEnabled() {
        return Level.WARN.getPriority() >= LogConfig.getInstance().getLevel().getPriority();
    }

    @Override
    public boolean isErrorEnabled() {
        return Level.ERROR.getPriority() >= LogConfig.getInstance().getLevel().getPriority();
    }
}
