/*
 * Sends log messages to Android Logcat, tagged with the logger's name. Each level has two methods.
 * The Throwable form appends the stack trace text, and the varargs form fills the message as a
 * format string. Both return at once when their level is disabled. All output goes through
 * printChunked, which splits long text into marked pieces, and then through printByLevel, which
 * picks the Log call for the level.
 */
package com.mitador.log.logcat;

import android.text.TextUtils;
import android.util.Log;

import com.mitador.log.base.BaseLogger;
import com.mitador.log.base.Level;

import java.util.Locale;

/**
 * LogcatLogger -- prints log messages to Logcat.
 *
 * <p>Messages longer than {@link #MAX_CHUNK_LENGTH} are printed in chunks.</p>
 */
public final class LogcatLogger extends BaseLogger {

    /**
     * A message of exactly 200 characters still prints as one line. At 201 characters it switches
     * to the chunked form between markers.
     */
    private static final int MAX_CHUNK_LENGTH = 200;

    private static final String LONG_START_MARKER = "==========Long log start==========";

    private static final String LONG_END_MARKER = "==========Long log end==========";

    public LogcatLogger(String name) {
        super(name);
    }

    @Override
    public void trace(String t, Throwable throwable) {
        if (isTraceEnabled()) {
            // The message is never passed through format here, so a '%' in it prints as written.
            appendStackTrace(Level.TRACE, t, throwable);
        }
    }

    @Override
    public void trace(String msg, Object... objects) {
        if (isTraceEnabled()) {
            msg = format(msg, objects);
            printChunked(Level.TRACE, msg);
        }
    }

    @Override
    public void debug(String t, Throwable throwable) {
        if (isDebugEnabled()) {
            appendStackTrace(Level.DEBUG, t, throwable);
        }
    }

    @Override
    public void debug(String msg, Object... objects) {
        if (isDebugEnabled()) {
            msg = format(msg, objects);
            printChunked(Level.DEBUG, msg);
        }
    }

    @Override
    public void info(String t, Throwable throwable) {
        if (isInfoEnabled()) {
            appendStackTrace(Level.INFO, t, throwable);
        }
    }

    @Override
    public void info(String msg, Object... objects) {
        if (isInfoEnabled()) {
            msg = format(msg, objects);
            printChunked(Level.INFO, msg);
        }
    }

    @Override
    public void warn(String t, Throwable throwable) {
        if (isWarnEnabled()) {
            appendStackTrace(Level.WARN, t, throwable);
        }
    }

    @Override
    public void warn(String msg, Object... objects) {
        if (isWarnEnabled()) {
            msg = format(msg, objects);
            printChunked(Level.WARN, msg);
        }
    }

    @Override
    public void error(String t, Throwable throwable) {
        if (isErrorEnabled()) {
            appendStackTrace(Level.ERROR, t, throwable);
        }
    }

    @Override
    public void error(String msg, Object... objects) {
        if (isErrorEnabled()) {
            msg = format(msg, objects);
            printChunked(Level.ERROR, msg);
        }
    }


    private String format(String msg, Object... objects) {
        // With no arguments the message is returned unchanged and never parsed, so a lone '%'
        // cannot make String.format throw.
        if (objects == null || objects.length <= 0) {
            return msg;
        }
        // The device's default locale controls formatting, so %f may print 3,5 rather than 3.5 in
        // some locales.
        msg = String.format(Locale.getDefault(), msg, objects);
        return msg;
    }

    private void appendStackTrace(Level level, String msg, Throwable throwable) {
        msg += "" + Log.getStackTraceString(throwable);
        printChunked(level, msg);
    }

    /**
     * Prints the message; messages longer than {@link #MAX_CHUNK_LENGTH} are split into chunks
     * enclosed by start and end markers.
     *
     * @param level {@link Level}.
     * @param msg   log message.
     */
    private void printChunked(Level level, String msg) {

        // Null or empty text prints nothing, not even the markers.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (msg.length() <= MAX_CHUNK_LENGTH) {
            printByLevel(level, msg);
            return;
        }

        // Long log, enclosed by markers
        printByLevel(level, LONG_START_MARKER);

        // Example: 450 characters print the start marker, characters 0-199, characters 200-399,
        // the last 50 characters, then the end marker.
        for (int index = 0, count = msg.length(); index < count; ) {
            if (count - index > MAX_CHUNK_LENGTH) {
                printByLevel(level, msg.substring(index, index + MAX_CHUNK_LENGTH));
                index += MAX_CHUNK_LENGTH;
            } else {
                printByLevel(level, msg.substring(index));
                // Stepping a full chunk past the last, shorter piece leaves index at or beyond
                // count, which ends the loop.
                index += MAX_CHUNK_LENGTH;
            }
        }

        printByLevel(level, LONG_END_MARKER);
    }

    /**
     * Print by level.
     *
     * @param level {@link Level}.
     * @param msg   log message.
     */
    private void printByLevel(Level level, final String msg) {
        // TRACE maps to verbose output. Any level not listed here falls back to debug output under
        // the same tag.
        switch (level) {
            case TRACE:
                Log.v(getName(), msg);
                break;
            case DEBUG:
                Log.d(getName(), msg);
                break;
            case INFO:
                Log.i(getName(), msg);
                break;
            case WARN:
                Log.w(getName(), msg);
                break;
            case ERROR:
                Log.e(getName(), msg);
                break;
            default:
                Log.d(getName(), msg);
                break;
        }
    }

}
