/*
 * Posts runnables, with an optional delay, to one shared main-looper Handler, so they run on the
 * main thread in the order they were posted.
 */
package com.garronex.map.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, where the map and its markers are changed.
 */
public final class UiThreadHandler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Holds only static helpers, so no instance is ever made.
     */
    private UiThreadHandler() {
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }
}
