/*
 * Runs tasks on one shared cached thread pool, which starts a new thread whenever none is idle;
 * runInBackground is the same as execute.
 */
package com.jalnedor.utilslib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池
 */
public class ThreadUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        execute(runnable);
    }
}
