/*
 * Extends HandlerUtils so runOnMainThread can reuse its main-thread post.
 */
package com.mitador.utils;

import android.os.Looper;

/**
 * Runs tasks on the main thread, now or later.
 */
public final class DelayUtils extends HandlerUtils {

    private DelayUtils() {
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public static void runOnMainThread(Runnable r) {
        // Comparing loopers tells whether the caller is already on the main thread, and only then
        // does the task run synchronously before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            post(r);
        }
    }
}
