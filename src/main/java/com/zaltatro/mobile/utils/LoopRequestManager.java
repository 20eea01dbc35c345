/*
 * Runs one process-wide polling loop on the main thread. Adding the first listener starts it; each
 * tick calls every listener and then reschedules itself; removing the last listener or clearing
 * them stops it. The listener list and the Handler are static and shared, while isStarted lives on
 * the single instance from getInstance. The loop runs only while DeviceUtils reports a non-empty
 * token, checked at start and again at every tick. FlagSet is a separate singleton that holds
 * shared bit flags.
 */
package com.zaltatro.mobile.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Keep;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * Notifies registered listeners on the main thread at a fixed interval.
 */
public class LoopRequestManager implements Serializable {

    public static final int POLL_INTERVAL_MS = 5000;

    public static final int MSG_POLL = 100;

    /**
     * Created lazily by addListener and null until the first add, which removeListener and
     * clearListeners treat as nothing to do.
     */
    private static List<TickListener> listeners;
    private static Handler handler;
    private boolean isStarted = false;

    private LoopRequestManager() {
    }

    public static LoopRequestManager getInstance() {
        return LoopRequestManagerHolder.INSTANCE;
    }

    @Keep
    private Object readResolve() {
        return getInstance();
    }

    /**
     * Null and duplicate listeners are ignored, but the list is still created first and a start is
     * still attempted.
     */
    public synchronized void addListener(TickListener tickListener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (tickListener == null) {
            return;
        }
        if (!listeners.contains(tickListener)) {
            listeners.add(tickListener);
        }
        startIfNeeded();
    }

    public synchronized void removeListener(TickListener tickListener) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        listeners.remove(tickListener);
        stopIfIdle();
    }

    private void startIfNeeded() {
        if (listeners != null && !listeners.isEmpty() && !isStarted) {
            start();
        }
    }

    private synchronized void start() {
        if (isStarted) {
            return;
        }
        // Without a token the loop does not start and isStarted stays false, so a later
        // addListener tries again.
        if (TextUtils.isEmpty(DeviceUtils.getToken())) {
            return;
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The isStarted check drops ticks already queued when stop ran; a missing
                    // token ends the loop instead of notifying listeners.
                    if (msg.what == MSG_POLL && isStarted) {
                        if (TextUtils.isEmpty(DeviceUtils.getToken())) {
                            stop();
                            return;
                        }
                        notifyListeners();
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(MSG_POLL, POLL_INTERVAL_MS);
                        }
                    }
                }
            };
        }
        isStarted = true;
        // The first tick is delivered right away, and later ones follow every POLL_INTERVAL_MS
        // milliseconds.
        handler.sendEmptyMessage(MSG_POLL);
    }

    private synchronized void stopIfIdle() {
        if ((listeners == null || listeners.isEmpty()) && isStarted) {
            stop();
        }
    }

    private synchronized void stop() {
        if (handler != null) {
            isStarted = false;
            handler.removeMessages(MSG_POLL);
            handler.removeCallbacksAndMessages(null);
        }
    }

    private synchronized void notifyListeners() {
        if (isStarted && listeners != null && !listeners.isEmpty()) {
            // Iterates over a copy so a listener may add or remove listeners from onTick without
            // disturbing the iteration.
            for (TickListener listener : new ArrayList<>(listeners)) {
                if (listener == null) {
                    continue;
                }
                listener.onTick();
            }
        }
    }

    /**
     * 清空注册的监听器并停止轮询
     */
    public synchronized void clearListeners() {
        if (listeners != null) {
            listeners.clear();
            stop();
        }
    }

    private static final class LoopRequestManagerHolder {
        private static final LoopRequestManager INSTANCE = new LoopRequestManager();
    }

    public interface TickListener {
        void onTick();
    }


    public static class FlagSet {

        public static final int FLAG_0 = 0;
        public static final int FLAG_1 = 1;

        /**
         * Static and shared by every FlagSet reference; BitSet rejects negative indices with
         * IndexOutOfBoundsException.
         */
        private static BitSet flags = new BitSet();

        private FlagSet() {
        }

        public static FlagSet getInstance() {
            return FlagSetHolder.INSTANCE;
        }

        private Object resolveInstance() {
            return FlagSetHolder.INSTANCE;
        }

        public void setFlag(int flag) {
            flags.set(flag);
        }

        public void clearFlag(int flag) {
            flags.clear(flag);
        }

        public boolean isFlagSet(int flag) {
            return flags.get(flag);
        }

        public void clearAll() {
            flags.clear();
        }

        private static final class FlagSetHolder {
            private static final FlagSet INSTANCE = new FlagSet();
        }
    }
}
