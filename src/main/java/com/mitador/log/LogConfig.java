package com.mitador.log;

import android.content.Context;

import com.mitador.log.base.Level;
import com.mitador.log.base.LogType;

/**
 * Log configuration. For logger initialization.
 */
public class LogConfig {

    /**
     * Log level.
     * default level is INFO.
     */
    private Level level = Level.INFO;

    /**
     * Log type.
     * default type is LOGCAT.
     */
    private LogType logType = LogType.LOGCAT;

    // Application context.
    private Context context;

    // Log tag.
    private String tag;
    private String uploadUrl;

    private LogConfig() {
    }

    /**
     * Get the singleton LogConfig instance.
     *
     * @return a instance of LogConfig.
     */
    public static LogConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Level getLevel() {
        return level;
    }

    public LogConfig setLevel(Level level) {
        this.level = level;
        return this;
    }

    public LogType getLogType() {
        return logType;
    }

    public LogConfig setLogType(LogType logType) {
        this.logType = logType;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public LogConfig setContext(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public String getTag() {
        return tag;
    }

    public LogConfig setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * LogConfig singleton Holder.
     */
    /**
     * Address that the file logger's zipped logs are posted to.
     */
    public String getUploadUrl() {
        return uploadUrl;
    }

    public LogConfig setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
        return this;
    }

    private static final class InstanceHolder {
        private static final LogConfig INSTANCE = new LogConfig();
    }
}
