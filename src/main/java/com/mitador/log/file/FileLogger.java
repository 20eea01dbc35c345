/*
 * Logs to a local text file. Each level method checks the configured threshold and builds one line
 * holding the timestamp, thread name, package, level and logger name. The line goes to the
 * FileLogWriter queue, whose own thread does the file I/O.
 */
package com.mitador.log.file;

import android.text.TextUtils;

import com.mitador.log.LogConfig;
import com.mitador.log.base.BaseLogger;
import com.mitador.log.base.Level;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A simple logger to the local text file.
 */
public final class FileLogger extends BaseLogger {

    /**
     * Shared by all instances; SimpleDateFormat is not thread-safe, so every use locks on it.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());

    public FileLogger(String name) {
        super(name);
    }

    public FileLogger(Class<?> clazz) {
        super(clazz);
    }

    /**
     * The throwable overloads append the stack trace below the message instead of formatting it.
     */
    @Override
    public void trace(String format, Throwable tr) {
        if (isTraceEnabled()) {
            write(Level.TRACE, withThrowable(format, tr));
        }
    }

    @Override
    public void trace(String format, Object... args) {
        if (isTraceEnabled()) {
            write(Level.TRACE, format, args);
        }
    }

    @Override
    public void debug(String format, Throwable tr) {
        if (isDebugEnabled()) {
            write(Level.DEBUG, withThrowable(format, tr));
        }
    }

    @Override
    public void debug(String format, Object... args) {
        if (isDebugEnabled()) {
            write(Level.DEBUG, format, args);
        }
    }

    @Override
    public void info(String format, Throwable tr) {
        if (isInfoEnabled()) {
            write(Level.INFO, withThrowable(format, tr));
        }
    }

    @Override
    public void info(String format, Object... args) {
        if (isInfoEnabled()) {
            write(Level.INFO, format, args);
        }
    }

    @Override
    public void warn(String format, Throwable tr) {
        if (isWarnEnabled()) {
            write(Level.WARN, withThrowable(format, tr));
        }
    }

    @Override
    public void warn(String format, Object... args) {
        if (isWarnEnabled()) {
            write(Level.WARN, format, args);
        }
    }

    @Override
    public void error(String format, Throwable tr) {
        if (isErrorEnabled()) {
            write(Level.ERROR, withThrowable(format, tr));
        }
    }

    @Override
    public void error(String format, Object... args) {
        if (isErrorEnabled()) {
            write(Level.ERROR, format, args);
        }
    }

    private void write(Level level, String message, Object... args) {
        // Formats only when arguments are given, so a message containing % with no arguments is
        // written literally; for example ("n=%d", 5) gives "n=5".
        if (args != null && args.length > 0) {
            message = String.format(Locale.getDefault(), message, args);
        }
        if (!TextUtils.isEmpty(message)) {
            write(level, message);
        }
    }


    private void write(Level level, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        String date;
        synchronized (DATE_FORMAT) {
            date = DATE_FORMAT.format(new Date());
        }
        // Despite the variable name, this is the calling thread's name, for example main.
        String processName = Thread.currentThread().getName();
        String packageName = LogConfig.getInstance().getContext().getPackageName();
        String levelName = level.name();
        String tag = getName();
        String lineSeparator = System.getProperty("line.separator");
        // Produces, for example, "<date> [main]-[<package>] INFO/Net: sent" followed by the line
        // separator, which FileLogWriter writes as is.
        String wrap = date + " [" + processName + "]-[" + packageName + "] " + levelName + "/" + tag + ": " + message + lineSeparator;
        FileLogWriter.getInstance().enqueue(wrap);
    }

    private static String withThrowable(String message, Throwable tr) {
        // A null throwable leaves the message unchanged, so the throwable overloads fall back to
        // plain messages.
        if (tr == null) {
            return message;
        }
        StringWriter sw = new StringWriter();
        tr.printStackTrace(new PrintWriter(sw));
        return message + System.getProperty("line.separator") + sw;
    }
}
