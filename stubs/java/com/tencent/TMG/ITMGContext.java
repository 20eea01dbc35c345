// Stand-in for Tencent GME (com.tencent.TMG.ITMGContext): the voice-room engine, without audio.
// Requests queue their result events and Poll() hands them to the delegate, as the engine does.
// EnterRoom succeeds (result 0) once Init has run and the auth buffer names this app, this room and
// this user and has not expired; mic and speaker switches succeed while in a room. Each event's
// intent carries "result" (int, 0 = ok) and "error_info" (String); mic and speaker events also carry
// "enabled" (boolean).
package com.tencent.TMG;

import android.content.Context;
import android.content.Intent;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.Queue;

public class ITMGContext {

    public static final long ITMG_AUTH_BITS_DEFAULT = -1L;

    /** Result code of a request made in the wrong state (not initialised, not in a room). */
    public static final int RESULT_WRONG_STATE = 1;
    /** Result code of an auth buffer that does not fit the room, the user or the time. */
    public static final int RESULT_AUTH_FAILED = 2;

    /**
     * Only a few event types are listed in this stub; GME's enum has many more, such as
     * ITMG_MAIN_EVENT_TYPE_USER_UPDATE for changes among the room's members.
     */
    public enum ITMG_MAIN_EVENT_TYPE {
        ITMG_MAIN_EVENT_TYPE_ENTER_ROOM,
        ITMG_MAIN_EVENT_TYPE_EXIT_ROOM,
        ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT,
        ITMG_MAIN_EVENT_TYPE_ENABLE_MIC,
        ITMG_MAIN_EVENT_TYPE_DISABLE_MIC,
        ITMG_MAIN_EVENT_TYPE_ENABLE_SPEAKER,
        ITMG_MAIN_EVENT_TYPE_DISABLE_SPEAKER
    }

    public abstract static class ITMGDelegate {
        public void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data) {
        }
    }

    private static ITMGContext instance;

    private final Queue<Object[]> events = new ArrayDeque<>();
    private final ITMGAudioCtrl audioCtrl = new ITMGAudioCtrl();
    private final ITMGRoom room = new ITMGRoom();
    private ITMGDelegate delegate;
    private String appId;
    private String openId;
    private int roomId;
    private boolean entered;

    /** The engine; null until first asked for with a context. */
    public static synchronized ITMGContext GetInstance(Context context) {
        if (instance == null && context != null) {
            instance = new ITMGContext();
        }
        return instance;
    }

    public int Init(String sdkAppId, String openId) {
        this.appId = sdkAppId;
        this.openId = openId;
        return 0;
    }

    public int Uninit() {
        entered = false;
        appId = null;
        openId = null;
        synchronized (events) {
            events.clear();
        }
        return 0;
    }

    /** Hands the queued events to the delegate. */
    public void Poll() {
        while (true) {
            Object[] event;
            synchronized (events) {
                event = events.poll();
            }
            if (event == null) {
                return;
            }
            if (delegate != null) {
                delegate.OnEvent((ITMG_MAIN_EVENT_TYPE) event[0], (Intent) event[1]);
            }
        }
    }

    public void SetTMGDelegate(ITMGDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Logging is not set up in this stub: the arguments here and in SetLogPath are ignored and 0
     * is returned, while GME applies the log level and path.
     */
    public int SetLogLevel(int logLevel, boolean writeLog, boolean encryptLog) {
        return 0;
    }

    public int SetLogPath(String logDir) {
        return 0;
    }

    public void SetAppVersion(String appVersion) {
    }

    /**
     * Ignored with a fixed 0 here and in SetRecvMixStreamCount; in GME these set engine parameters
     * and the number of mixed streams received.
     */
    public int SetAdvanceParams(String key, String value) {
        return 0;
    }

    public int SetRecvMixStreamCount(int count) {
        return 0;
    }

    public int EnterRoom(int roomId, int roomType, byte[] authBuffer) {
        if (appId == null) {
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, RESULT_WRONG_STATE, "not initialised", null);
            return RESULT_WRONG_STATE;
        }
        if (!authFits(authBuffer, roomId)) {
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, RESULT_AUTH_FAILED, "auth buffer rejected", null);
            return 0;
        }
        this.roomId = roomId;
        entered = true;
        post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, 0, "", null);
        return 0;
    }

    private boolean authFits(byte[] authBuffer, int roomId) {
        if (authBuffer == null || authBuffer.length < 20) {
            return false;
        }
        ByteBuffer buffer = ByteBuffer.wrap(authBuffer);
        int bufAppId = buffer.getInt();
        int bufRoomId = buffer.getInt();
        long expTime = buffer.getInt() & 0xFFFFFFFFL;
        buffer.getInt();
        int idLength = buffer.getInt();
        if (idLength < 0 || idLength > buffer.remaining()) {
            return false;
        }
        byte[] id = new byte[idLength];
        buffer.get(id);
        return String.valueOf(bufAppId).equals(appId) && bufRoomId == roomId
                && new String(id, Charset.forName("UTF-8")).equals(openId)
                && expTime > System.currentTimeMillis() / 1000;
    }

    public int ExitRoom() {
        if (!entered) {
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, RESULT_WRONG_STATE, "not in a room", null);
            return RESULT_WRONG_STATE;
        }
        entered = false;
        audioCtrl.mic = false;
        audioCtrl.speaker = false;
        post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, 0, "", null);
        return 0;
    }

    /** Pauses the engine's audio (while another screen has the audio focus). */
    public int Pause() {
        // Only a flag, since this stub has no audio engine; GME pauses its audio capture and
        // playback.
        audioCtrl.paused = true;
        return 0;
    }

    public int Resume() {
        audioCtrl.paused = false;
        return 0;
    }

    public boolean IsRoomEntered() {
        return entered;
    }

    public ITMGAudioCtrl GetAudioCtrl() {
        return audioCtrl;
    }

    public ITMGRoom GetRoom() {
        return room;
    }

    private void post(ITMG_MAIN_EVENT_TYPE type, int result, String info, Boolean enabled) {
        Intent data = new Intent().putExtra("result", result).putExtra("error_info", info);
        if (enabled != null) {
            data.putExtra("enabled", enabled.booleanValue());
        }
        synchronized (events) {
            events.add(new Object[]{type, data});
        }
    }

    /** Mic and speaker of the current room. */
    public class ITMGAudioCtrl {
        boolean mic;
        boolean speaker;
        int speakerVolume = 100;
        boolean paused;

        public int EnableMic(boolean enable) {
            ITMG_MAIN_EVENT_TYPE type = enable ? ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENABLE_MIC
                    : ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_DISABLE_MIC;
            if (!entered) {
                post(type, RESULT_WRONG_STATE, "not in a room", enable);
                return RESULT_WRONG_STATE;
            }
            mic = enable;
            post(type, 0, "", enable);
            return 0;
        }

        public int EnableSpeaker(boolean enable) {
            ITMG_MAIN_EVENT_TYPE type = enable ? ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENABLE_SPEAKER
                    : ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_DISABLE_SPEAKER;
            if (!entered) {
                post(type, RESULT_WRONG_STATE, "not in a room", enable);
                return RESULT_WRONG_STATE;
            }
            speaker = enable;
            post(type, 0, "", enable);
            return 0;
        }

        public int SetSpeakerVolume(int volume) {
            speakerVolume = volume;
            return 0;
        }

        public int PauseAudio() {
            paused = true;
            return 0;
        }

        public int ResumeAudio() {
            paused = false;
            return 0;
        }
    }

    /** The current room. */
    public class ITMGRoom {
        /**
         * Built from this stub's own fields, while GME's tips report the engine's audio quality
         * figures.
         */
        public String GetQualityTips() {
            return "room=" + (entered ? roomId : "-") + " mic=" + audioCtrl.mic + " speaker="
                    + audioCtrl.speaker + " volume=" + audioCtrl.speakerVolume + " paused=" + audioCtrl.paused;
        }
    }
}
