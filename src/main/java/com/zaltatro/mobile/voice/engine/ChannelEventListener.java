package com.zaltatro.mobile.voice.engine;

/**
 * The voice channel's events, as VoiceEngineThread's event handler hands them on. They arrive on
 * the engine's thread, not the UI thread.
 */
public interface ChannelEventListener {

    /** This user is in the channel, as uid. */
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    /** Another user left the channel (reason 0) or dropped out of it (reason 1). */
    void onUserOffline(int uid, int reason);

    /** Any other engine event: VoiceEngineThread.EVENT_ERROR with the engine's error code. */
    void onEngineEvent(int event, Object... args);
}
