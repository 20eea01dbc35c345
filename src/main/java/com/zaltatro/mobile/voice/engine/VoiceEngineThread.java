/*
 * Runs the Agora engine on a thread of its own. The thread creates the engine, runs queued
 * Runnables one at a time until an exit task ends the loop, and destroys the engine last. Callers
 * on any thread queue work with joinChannel, leaveChannel and exit, and can block in waitForReady
 * until creation has been tried. Engine callbacks go through EventHandler, which records the uid
 * and channel in the shared Config and passes the events to every listener.
 */
package com.zaltatro.mobile.voice.engine;

import android.content.Context;

import com.mitador.log.simplelog.SimpleLog;
import com.zaltatro.mobile.R;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * The voice channel engine (Agora) on a thread of its own: start() then waitForReady() creates the
 * engine; joins and leaves run on the thread in the order asked; exit() ends the thread (join() to
 * wait for it) and destroys the engine. The app id is R.string.agora_app_id.
 */
public class VoiceEngineThread extends Thread {

    private static final String TAG = "VoiceEngineThread";

    /** onEngineEvent: the engine reported an error; args[0] is its code. */
    public static final int EVENT_ERROR = 1;

    private final Context context;
    private final Config config = new Config();
    private final EventHandler eventHandler = new EventHandler();
    private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final CountDownLatch ready = new CountDownLatch(1);
    /**
     * Written on this thread and read from other threads by getRtcEngine; null if creation failed
     * or after the thread ends.
     */
    private volatile RtcEngine rtcEngine;
    private volatile boolean exiting;

    public VoiceEngineThread(Context context) {
        super(TAG);
        this.context = context;
    }

    @Override
    public void run() {
        try {
            rtcEngine = RtcEngine.create(context, context.getString(R.string.agora_app_id), eventHandler.rtcHandler);
        } catch (Exception e) {
            // If creation fails, rtcEngine stays null and the queue still runs, but queued joins
            // and leaves do nothing.
            SimpleLog.error(TAG, "create engine failed: %s", e.toString());
        }
        // Counted down even on failure, so waitForReady never waits forever on a failed create.
        ready.countDown();
        while (!exiting) {
            try {
                // take() blocks while the queue is empty; tasks run on this thread in the order
                // they were added.
                tasks.take().run();
            } catch (InterruptedException e) {
                // An interrupt ends the loop early, leaving any queued tasks unrun.
                break;
            }
        }
        // The engine is destroyed on this thread after the loop, whether it ended by exit or by
        // interrupt.
        RtcEngine.destroy();
        rtcEngine = null;
    }

    /** Blocks until run() has made the engine. */
    public void waitForReady() {
        try {
            ready.await();
        } catch (InterruptedException e) {
            // The interrupt flag is restored, so the caller returns without the engine being ready
            // and can detect the interrupt.
            Thread.currentThread().interrupt();
        }
    }

    public void joinChannel(final String channel, final int uid) {
        tasks.add(new Runnable() {
            @Override
            public void run() {
                if (rtcEngine != null) {
                    // Joins with no token and no extra info; uid 0 asks the engine to assign one,
                    // which arrives later in onJoinChannelSuccess.
                    rtcEngine.joinChannel(null, channel, null, uid);
                }
            }
        });
    }

    /** Leaves the channel the engine is in (the argument names it: getConfig().channel). */
    public void leaveChannel(String channel) {
        tasks.add(new Runnable() {
            @Override
            public void run() {
                if (rtcEngine != null) {
                    rtcEngine.leaveChannel();
                }
                // The channel is cleared even without an engine, so Config shows no channel after
                // any leave.
                config.channel = null;
            }
        });
    }

    public void exit() {
        tasks.add(new Runnable() {
            @Override
            public void run() {
                // The flag is set from inside the queue, so every task added before exit still
                // runs and none added after it does.
                exiting = true;
            }
        });
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    public Config getConfig() {
        return config;
    }

    public EventHandler getEventHandler() {
        return eventHandler;
    }

    /**
     * The user and channel of this engine: uid 0 until the engine has given one (a join with uid
     * 0 lets the engine pick it), channel the one joined last, null after leaving.
     */
    public static class Config {
        public volatile int uid;
        public volatile String channel;
    }

    /**
     * Hands the engine's events to the listeners (each listener once).
     */
    public class EventHandler {

        /**
         * CopyOnWriteArraySet ignores a listener added twice and lets the engine thread iterate
         * while another thread adds listeners.
         */
        private final Set<ChannelEventListener> listeners = new CopyOnWriteArraySet<>();

        final IRtcEngineEventHandler rtcHandler = new IRtcEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                // Config is updated before the listeners are called, so they can read the new uid
                // and channel through getConfig().
                config.uid = uid;
                config.channel = channel;
                for (ChannelEventListener l : listeners) {
                    l.onJoinChannelSuccess(channel, uid, elapsed);
                }
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                for (ChannelEventListener l : listeners) {
                    l.onUserOffline(uid, reason);
                }
            }

            @Override
            public void onError(int err) {
                for (ChannelEventListener l : listeners) {
                    l.onEngineEvent(EVENT_ERROR, err);
                }
            }
        };

        public void addListener(ChannelEventListener listener) {
            listeners.add(listener);
        }
    }
}
