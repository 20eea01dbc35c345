// Stand-in for Agora's voice engine (io.agora.rtc.RtcEngine, full-sdk 3.4.0), whose work is all in
// native code for Android devices: see README "Stand-ins". One engine per process, as the SDK's
// create/destroy keep it. Joining a channel takes the given uid (or picks one for 0) and reports
// onJoinChannelSuccess to the event handler; leaving reports onLeaveChannel; the local microphone
// and the speakerphone are switches. No audio is captured or played. The handler class is the
// SDK's own IRtcEngineEventHandler.
package io.agora.rtc;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Random;

public class RtcEngine {

    /** Agora's error code of a join while the engine is in a channel. */
    public static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    /** Agora's error code of a leave outside a channel. */
    public static final int ERR_LEAVE_CHANNEL_REJECTED = -18;

    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private final Random random = new Random();
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean localAudioMuted;
    private boolean speakerphone;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** The engine of this app id; the SDK refuses an empty app id. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (context == null || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("invalid app id");
        }
        if (instance == null) {
            instance = new RtcEngine(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    /**
     * token and optionalInfo are ignored; the SDK sends the token to Agora's servers for
     * authentication.
     */
    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : 1 + random.nextInt(Integer.MAX_VALUE);
        joinedAt = SystemClock.elapsedRealtime();
        if (handler != null) {
            // Called at once on the caller's thread with elapsed 0; the SDK reports the join later
            // on its own callback thread, with the time the join took.
            handler.onJoinChannelSuccess(channel, uid, 0);
        }
        return 0;
    }

    public synchronized int leaveChannel() {
        if (channel == null) {
            return ERR_LEAVE_CHANNEL_REJECTED;
        }
        // Only totalDuration is filled; the SDK's other statistics stay zero.
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        channel = null;
        if (handler != null) {
            handler.onLeaveChannel(stats);
        }
        return 0;
    }

    public synchronized int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public synchronized int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    // ---- the stand-in's own readings (tests) ----

    /** The engine made by create, or null. */
    public static synchronized RtcEngine current() {
        return instance;
    }

    /** The channel the engine is in, or null. */
    public synchronized String getChannel() {
        return channel;
    }

    public synchronized boolean isLocalAudioMuted() {
        return localAudioMuted;
    }
}
