/*
 * Mutable log settings: how many call-stack frames to show, whether to show thread info, how many
 * frames to skip, and the minimum level to print. Setters return the same instance so calls chain,
 * and SimpleLog reads the level on every call to decide whether to log.
 */
package com.mitador.log.simplelog;

/**
 * 日志的配置
 */
public final class LogConfig {
    private int methodCount;

    private boolean threadInfo;

    private int stackOffset;

    private LogLevel level;

    public LogConfig() {
        methodCount = 2;
        threadInfo = true;
        stackOffset = 0;
        level = LogLevel.DEBUG;
    }

    /**
     * 隐藏当前线程信息
     *
     * @return 返回当前
     */
    public LogConfig hideThreadInfo() {
        this.threadInfo = false;
        return this;
    }

    /**
     * 显示的调用堆栈的数量，负数按0处理
     *
     * @param methodCount 调用堆栈的数量
     * @return logconfig
     */
    public LogConfig setMethodCount(int methodCount) {
        // Negative counts clamp to zero, e.g. -3 is stored as 0.
        this.methodCount = Math.max(methodCount, 0);
        return this;
    }

    /**
     * 设置日志的级别
     *
     * @param level 日志的级别
     * @return logconfig
     */
    public LogConfig setLevel(LogLevel level) {
        this.level = level;
        return this;
    }

    /**
     * 不显示的调用堆栈的深度
     *
     * @param stackOffset 调用堆栈的深度
     * @return this
     */
    public LogConfig setStackOffset(int stackOffset) {
        // Unlike setMethodCount, the value is stored unclamped, so a negative offset is kept as
        // given.
        this.stackOffset = stackOffset;
        return this;
    }

    public int getMethodCount() {
        return methodCount;
    }

    public boolean isThreadInfo() {
        return threadInfo;
    }

    public LogLevel getLevel() {
        return level;
    }

    public int getStackOffset() {
        return stackOffset;
    }
}
