/*
 * Wraps one Handler bound to the main looper, so any thread can post, delay or cancel main-thread
 * work through it.
 */
package com.mitador.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread's Handler.
 */
public class HandlerUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected HandlerUtils() {
    }

    public static void post(Runnable r) {
        MAIN_HANDLER.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        MAIN_HANDLER.postDelayed(r, delayMillis);
    }

    /**
     * Removes only pending posts of this same Runnable instance, so cancelling needs the object
     * that was posted.
     */
    public static void removeCallbacks(Runnable r) {
        MAIN_HANDLER.removeCallbacks(r);
    }
}
