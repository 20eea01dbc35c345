package com.mitador.log.base;

/**
 * The output targets a logger can write to.
 */

public enum LogType {
    /**
     * Each value is mapped to exactly one logger class in LoggerFactory's static table.
     */
    LOGCAT, FILE, NOP
}
