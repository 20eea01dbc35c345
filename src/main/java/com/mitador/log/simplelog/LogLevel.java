/*
 * Five levels, VERBOSE to ERROR; value can go straight to Log.println as the priority, WARN being
 * 5.
 */
package com.mitador.log.simplelog;

/**
 * 日志级别, ascending; the values are the android.util.Log priorities.
 */
public enum LogLevel {
    VERBOSE(2), DEBUG(3), INFO(4), WARN(5), ERROR(6);

    public final int value;

    LogLevel(int value) {
        this.value = value;
    }
}
