/*
 * Logcat implementation of LogPrinter. Every levelled method funnels into print, which builds one
 * string from an optional thread line, optional caller frames, the formatted message and an
 * optional throwable trace, then hands it to chunked. The raw, plain and simple variants skip
 * formatting and the header. The LogConfig is created on the first getConfig call and shared by
 * all later ones.
 */
package com.mitador.log.simplelog;

import android.util.Log;

/**
 * Prints to Logcat. Messages are formatted with their params (String.format); a header gives the
 * thread and the calling methods as the config asks, and long messages are split into chunks
 * that Logcat does not cut.
 */
class DefaultLogPrinter implements LogPrinter {

    /**
     * A 9000-character message prints as pieces of 4000, 4000 and 1000.
     */
    private static final int CHUNK_SIZE = 4000;

    /**
     * Set once by getConfig and read only through it, under the printer's lock.
     */
    private LogConfig config;

    @Override
    public LogConfig getConfig() {
        // DEBUG applies only if no config exists yet; an existing config keeps its level.
        return getConfig(LogLevel.DEBUG);
    }

    /**
     * The printer's config, made on first use with the given level.
     */
    @Override
    public synchronized LogConfig getConfig(LogLevel defaultLevel) {
        if (config == null) {
            // The level argument matters only here: later calls with another level return the same
            // config unchanged.
            config = new LogConfig().setLevel(defaultLevel);
        }
        return config;
    }

    @Override
    public void debugPlain(String tag, String subMsg) {
        // One Log.d call with no chunking or header; a null message prints as "null".
        Log.d(tag, String.valueOf(subMsg));
    }

    @Override
    public void debug(String tag, String msg, Object... params) {
        print(Log.DEBUG, tag, null, msg, params);
    }

    @Override
    public void errorWithThrowable(String tag, Throwable throwable, String msg, Object... params) {
        print(Log.ERROR, tag, throwable, msg, params);
    }

    @Override
    public void debugRaw(String tag, String message) {
        // Chunked, but neither formatted nor given the thread or stack header.
        chunked(Log.DEBUG, tag, String.valueOf(message));
    }

    @Override
    public void error(String tag, String msg, Object... params) {
        print(Log.ERROR, tag, null, msg, params);
    }

    @Override
    public void debugSimple(String tag, String message) {
        // Prefixes the thread name; a null message appears as "null" through string concatenation.
        chunked(Log.DEBUG, tag, Thread.currentThread().getName() + " | " + message);
    }

    @Override
    public void warn(String tag, String msg, Object... params) {
        print(Log.WARN, tag, null, msg, params);
    }

    @Override
    public void info(String tag, String msg, Object... params) {
        print(Log.INFO, tag, null, msg, params);
    }

    @Override
    public void verbose(String tag, String msg, Object... params) {
        print(Log.VERBOSE, tag, null, msg, params);
    }

    private void print(int priority, String tag, Throwable throwable, String msg, Object... params) {
        // Fetched on every call, so changes to thread info or method count apply to the next
        // message.
        LogConfig cfg = getConfig();
        StringBuilder sb = new StringBuilder();
        if (cfg.isThreadInfo()) {
            sb.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        appendStack(sb, cfg);
        sb.append(format(msg, params));
        if (throwable != null) {
            // The throwable's full stack trace follows the message on its own lines.
            sb.append('\n').append(Log.getStackTraceString(throwable));
        }
        chunked(priority, tag, sb.toString());
    }

    /**
     * The methodCount callers above SimpleLog, skipping stackOffset more frames.
     */
    private void appendStack(StringBuilder sb, LogConfig cfg) {
        // A method count of zero or below turns the frame list off.
        if (cfg.getMethodCount() <= 0) {
            return;
        }
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int start = 0;
        // Frames run from the innermost toward the outermost caller, so start ends just past the
        // last SimpleLog frame, at the code that called SimpleLog: if that last SimpleLog frame is
        // at index 4, printing starts at index 5. With no SimpleLog frame, start stays 0 and the
        // printer's own frames are listed.
        for (int i = 0; i < trace.length; i++) {
            String cls = trace[i].getClassName();
            if (cls.equals(SimpleLog.class.getName())) {
                start = i + 1;
            }
        }
        // A negative offset counts as 0; an offset of 2 skips two more frames past that caller.
        start += Math.max(cfg.getStackOffset(), 0);
        // Stops at the end of the trace, so fewer than methodCount frames may print.
        for (int i = start, n = 0; i < trace.length && n < cfg.getMethodCount(); i++, n++) {
            StackTraceElement e = trace[i];
            sb.append("  at ").append(e.getClassName()).append('.').append(e.getMethodName())
                    .append('(').append(e.getFileName()).append(':').append(e.getLineNumber()).append(")\n");
        }
    }

    private static String format(String msg, Object... params) {
        if (msg == null) {
            return "null";
        }
        // Without params the text is used verbatim, so a literal % cannot break it.
        if (params == null || params.length == 0) {
            return msg;
        }
        try {
            // A mismatch such as "%d" with a String argument throws; the catch then logs the
            // unformatted template.
            return String.format(msg, params);
        } catch (Exception e) {
            return msg;
        }
    }

    private static void chunked(int priority, String tag, String msg) {
        for (int i = 0; i < msg.length(); i += CHUNK_SIZE) {
            Log.println(priority, tag, msg.substring(i, Math.min(msg.length(), i + CHUNK_SIZE)));
        }
        // The loop prints nothing for an empty string, so one empty line is printed here to keep
        // the call visible.
        if (msg.isEmpty()) {
            Log.println(priority, tag, msg);
        }
    }
}
