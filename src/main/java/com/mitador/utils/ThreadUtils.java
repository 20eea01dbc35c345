/*
 * Pairs a shared cached pool for background work with DelayUtils for work that must run on the
 * main thread.
 */
package com.mitador.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work on a shared cached pool, and results back on the main thread.
 */
public final class ThreadUtils {

    /**
     * A cached pool reuses idle threads and starts new ones when all are busy, so a task never
     * waits behind another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ThreadUtils() {
    }

    public static void execute(Runnable r) {
        EXECUTOR.execute(r);
    }

    public static void runOnUiThread(Runnable r) {
        DelayUtils.runOnMainThread(r);
    }
}
