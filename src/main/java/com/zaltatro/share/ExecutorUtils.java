/*
 * Runs background tasks on two shared static pools: a scheduled pool with two core threads and a
 * cached pool that grows on demand; ShareManager uses the cached one for image downloads.
 */
package com.zaltatro.share;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorUtils {

    private final static ExecutorService scheduledExecutor = Executors.newScheduledThreadPool(2);
    private final static ExecutorService cachedExecutor = Executors.newCachedThreadPool();

    private ExecutorUtils() {
    }

    public static void executeScheduled(Runnable runnable) {
        scheduledExecutor.execute(runnable);
    }

    public static void executeCached(Runnable runnable) {
        cachedExecutor.execute(runnable);
    }
}
