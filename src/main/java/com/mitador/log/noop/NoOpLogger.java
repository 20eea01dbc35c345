/*
 * Logger whose ten overridden methods all have empty bodies. Every message, argument and throwable
 * passed to it is dropped without being formatted or printed.
 */
package com.mitador.log.noop;

import com.mitador.log.base.BaseLogger;

/**
 * NoOpLogger -- BaseLogger with empty body.
 */
public final class NoOpLogger extends BaseLogger {

    public NoOpLogger(String name) {
        super(name);
    }

    /**
     * Passes the class itself to BaseLogger rather than a name string; LogcatLogger offers only
     * the String form.
     */
    public NoOpLogger(Class<?> clazz) {
        super(clazz);
    }

    @Override
    public void trace(String msg, Throwable throwable) {
    }

    @Override
    public void trace(String msg, Object... objects) {
    }

    @Override
    public void debug(String msg, Throwable throwable) {
    }

    @Override
    public void debug(String msg, Object... objects) {
    }

    @Override
    public void info(String msg, Throwable throwable) {
    }

    @Override
    public void info(String msg, Object... objects) {
    }

    @Override
    public void warn(String msg, Throwable throwable) {
    }

    @Override
    public void warn(String msg, Object... objects) {
    }

    @Override
    public void error(String msg, Throwable throwable) {
    }

    @Override
    public void error(String msg, Object... objects) {
    }

}
