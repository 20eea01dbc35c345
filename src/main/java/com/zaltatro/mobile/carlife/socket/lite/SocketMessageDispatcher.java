/*
 * Singleton that drives the socket connection and fans incoming messages out to registered
 * listeners. start points the shared SocketLiteConfig at the device host, installs a state
 * listener that sends a handshake after each connect or reconnect, then connects; stop
 * disconnects. dispatchMessage hands a type and text to every listener on the UI thread. The
 * public methods all lock the one instance, so registration changes never overlap the snapshot
 * dispatchMessage takes.
 */
package com.zaltatro.mobile.carlife.socket.lite;

import androidx.collection.ArraySet;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.socket.SocketStateListener;
import com.jalnedor.utilslib.ArrayUtils;
import com.jalnedor.utilslib.UiThreadUtils;
import com.zaltatro.mobile.carlife.socket.lite.client.ConnectionManager;
import com.zaltatro.mobile.utils.wifi.FileUrlBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class SocketMessageDispatcher {
    private static final String TAG = "SocketMessageDispatcher";
    /**
     * ArraySet ignores a second add of the same listener, so each listener is called at most once
     * per message.
     */
    private final Set<SocketLiteListener> listeners = new ArraySet<>();

    private SocketMessageDispatcher() {
    }

    public static SocketMessageDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    synchronized public void start() {
        // Overwrites any earlier address in the shared config each time start runs.
        SocketLiteConfig.getInstance().setAddress(FileUrlBuilder.getDeviceHost(), 39696);
        // Installed before connect so the first onConnected is seen and answered with a handshake.
        ConnectionManager.getInstance().setStateListener(new SocketStateListener() {
            @Override
            public void onConnected() {
                super.onConnected();
                ConnectionManager.getInstance().handshake();
            }

            @Override
            public void onDisconnected() {
                super.onDisconnected();
            }

            @Override
            public void onReconnected(boolean success) {
                super.onReconnected(success);
                // Runs on every reconnect callback, whether success is true or false.
                ConnectionManager.getInstance().handshake();
            }
        });
        ConnectionManager.getInstance().connect();
    }

    synchronized public void stop() {
        // Listeners stay registered after stop; clearListeners has to be called to drop them.
        ConnectionManager.getInstance().disconnect();
        SimpleLog.debug(TAG, "stop");
    }

    synchronized public void addListener(SocketLiteListener listener) {
        this.listeners.add(listener);
    }

    synchronized public void removeListener(SocketLiteListener listener) {
        this.listeners.remove(listener);
    }
    synchronized public void clearListeners() {
        this.listeners.clear();
    }
    synchronized public void dispatchMessage(final SocketLiteMessageType type, final String message) {
        // With no listeners nothing is posted to the UI thread and the message is dropped.
        if (!ArrayUtils.isEmpty(this.listeners)) {
            final Iterator<SocketLiteListener> iterator = new ArrayList<>(this.listeners).iterator();
            // Listeners are called on the UI thread, not on the thread that dispatched the
            // message. The iterator walks a copy taken while the lock is held, and the loop runs
            // later in this Runnable.
            UiThreadUtils.runOnUiThread(new Runnable() {
                public void run() {
                    while (iterator.hasNext()) {
                        SocketLiteListener listener = iterator.next();
                        listener.onMessage(type, message);
                    }

                }
            });
        }
    }

    private static final class InstanceHolder {
        private static final SocketMessageDispatcher instance = new SocketMessageDispatcher();
    }
}
