/*
 * Exposes a process-wide IntentSender that hands intents straight to the shared
 * LocalReceiverRegistry, so delivery is an in-process method call on the caller's thread rather
 * than a system broadcast.
 */
package com.mitador.scheme;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LocalBroadcastSender implements IntentSender {

    private static volatile IntentSender instance;

    private LocalReceiverRegistry registry;

    private LocalBroadcastSender(Context context) {
        registry = LocalReceiverRegistry.getInstance(context);
    }

    public static IntentSender getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalBroadcastSender.class) {
                if (instance == null) {
                    // The application context is passed on; if the registry already exists, it
                    // keeps the context it was first given.
                    instance = new LocalBroadcastSender(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 发送广播
     *
     * @param intent
     */
    @Override
    public void send(Intent intent) {
        registry.send(intent);
        Log.d("BroadcastSender", "sendBroadcast()");
    }
}
