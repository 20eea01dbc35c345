/*
 * Severity levels, each carrying a fixed priority from TRACE at 1 up to ERROR at 5; a higher
 * number is more severe.
 */
package com.mitador.log.base;

/**
 * 日志级别, from the most detailed to the most severe. A logger prints a level whose priority is
 * at least the configured one.
 */
public enum Level {
    TRACE(1), DEBUG(2), INFO(3), WARN(4), ERROR(5);

    private final int priority;

    Level(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
