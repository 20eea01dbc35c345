/*
 * Sends work to the main thread through one Handler bound to the main Looper. runOnUiThread runs
 * the task at once on the main thread, while post always queues it behind the current message.
 * removeCallbacks drops only pending posts of the same Runnable instance.
 */
package com.jalnedor.utilslib;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程执行
 */
public class UiThreadUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** 已在主线程时立即执行，否则投递到主线程 */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        HANDLER.removeCallbacks(runnable);
    }
}
