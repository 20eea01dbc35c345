/* Stand-in for the AMap search SDK (com.amap.api.services), whose answers come from a server that this machine cannot reach: see README "Maps". */
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

/** Delivers a search answer on the main thread after the current message, as the SDK's callbacks arrive. */
public final class Async {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private Async() {
    }

    public static void post(Runnable answer) {
        HANDLER.post(answer);
    }
}
