/*
 * Wraps the ITMGContext voice SDK in one shared object and turns its room, mic and speaker events
 * into calls on app-supplied listeners. init stores the context and user id, starts VoicePoller
 * and initializes the SDK. enterRoom then installs EventDispatcher's delegate, applies
 * InterphoneConfig settings, builds an auth buffer and asks the SDK to enter. Results come back
 * later through onEvent, but only for types subscribed by registerEvents, so no listener here
 * fires until that has been called. Each listener slot holds one listener at a time, and a newer
 * one replaces the older.
 */
package com.zaltatro.interphone;

import android.content.Context;
import android.content.Intent;

import com.tencent.TMG.ITMGContext;
import com.tencent.av.sig.AuthBuffer;
import com.zaltatro.interphone.listener.OnActionListener;
import com.zaltatro.interphone.listener.OnCallListener;
import com.zaltatro.interphone.listener.OnEventListener;
import com.zaltatro.interphone.listener.OnStateListener;
import com.zaltatro.interphone.listener.OnVolumeListener;

public class InterphoneManager implements MainEventListener {

    /**
     * Stays null until init, and every SDK call below passes it to ITMGContext.GetInstance.
     */
    private Context appContext;

    /**
     * Becomes true only at the end of init and goes back to false in uninit; enterRoom checks it.
     */
    private boolean initialized = false;

    private String userId;

    private OnActionListener roomListener;

    private OnVolumeListener micEnableListener;

    private OnEventListener micDisableListener;

    private OnCallListener speakerEnableListener;

    private OnStateListener speakerDisableListener;

    private InterphoneManager() {

    }

    public static InterphoneManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Polling starts first, then Init and SetAppVersion run; the flag is set last, so if either
     * SDK call throws, it stays false.
     */
    public void init(Context context, String usrId, String appVersion) {

        appContext = context.getApplicationContext();
        userId = usrId;

        VoicePoller.getInstance().startPolling();

        ITMGContext.GetInstance(appContext).Init(InterphoneConfig.getInstance().getAppId(), usrId);
        ITMGContext.GetInstance(appContext).SetAppVersion(appVersion);

        initialized = true;
    }

    public boolean isInitialized() {

        return initialized;
    }

    /**
     * Only calls Uninit when init has run. The initialized flag is cleared afterwards.
     */
    public void uninit() {

        if (initialized) {
            ITMGContext.GetInstance(appContext).Uninit();
            initialized = false;
        }
    }

    /**
     * A null argument is ignored, so clearRoomListener is the only way to empty this slot; the
     * other set and clear pairs below follow the same rule.
     */
    public void setRoomListener(OnActionListener l) {

        if (l != null) {
            this.roomListener = l;
        }
    }

    public void clearRoomListener() {

        if (roomListener != null) {
            roomListener = null;
        }
    }

    /**
     * Before init, a registered room listener gets onReset() and nothing reaches the SDK. The
     * delegate is installed again on each call, and the stream settings are reapplied before
     * entry.
     */
    public void enterRoom(int roomId) {

        if (!initialized && roomListener != null) {

            roomListener.onReset();
            return;
        }

        ITMGContext.GetInstance(appContext).SetTMGDelegate(EventDispatcher.getInstance().getDelegate());

        ITMGContext.GetInstance(appContext).SetRecvMixStreamCount(InterphoneConfig.getInstance().getRecvMixStreamCount());
        ITMGContext.GetInstance(appContext).SetAdvanceParams("SetSpeakerStreamType", InterphoneConfig.getInstance().getSpeakerStreamType());

        // Whole seconds since the epoch; for example, 5,000,999 ms gives 5,000 s, so expires below
        // becomes 6,800.
        long second = System.currentTimeMillis() / 1000;

        int expires = (int) (second + 1800);// 鉴权30分钟有效
        // The buffer combines the numeric app id, the room id, the stored user id, the configured
        // auth key, the expiry in seconds and the SDK's default auth bits.
        byte[] authBuffer = AuthBuffer.getInstance().genAuthBuffer(
                Integer.parseInt(InterphoneConfig.getInstance().getAppId()),
                roomId,
                userId,
                InterphoneConfig.getInstance().getAuthKey(),
                expires,
                (int) ITMGContext.ITMG_AUTH_BITS_DEFAULT
        );
        // This only starts entry; success or failure arrives later as an ENTER_ROOM event handled
        // in onEvent.
        ITMGContext.GetInstance(appContext).EnterRoom(roomId, InterphoneConfig.getInstance().getRoomType(), authBuffer);
    }

    public void exitRoom() {

        ITMGContext.GetInstance(appContext).ExitRoom();
    }

    /**
     * The SDK is queried each time; no room state is cached here.
     */
    public boolean isInRoom() {

        return ITMGContext.GetInstance(appContext).IsRoomEntered();
    }

    public void setMicEnableListener(OnVolumeListener l) {

        if (l != null) {
            micEnableListener = l;
        }
    }

    public void clearMicEnableListener() {

        if (micEnableListener != null) {
            micEnableListener = null;
        }
    }

    public void setMicDisableListener(OnEventListener l) {

        if (l != null) {
            micDisableListener = l;
        }
    }

    public void clearMicDisableListener() {

        if (micDisableListener != null) {
            micDisableListener = null;
        }
    }

    public void setSpeakerEnableListener(OnCallListener l) {

        if (l != null) {
            speakerEnableListener = l;
        }
    }

    public void clearSpeakerEnableListener() {

        if (speakerEnableListener != null) {
            speakerEnableListener = null;
        }
    }

    public void setSpeakerDisableListener(OnStateListener l) {

        if (l != null) {
            speakerDisableListener = l;
        }
    }

    public void clearSpeakerDisableListener() {

        if (speakerDisableListener != null) {
            speakerDisableListener = null;
        }
    }

    /**
     * The outcome is reported through the ENABLE_MIC event to micEnableListener, not by a return
     * value; the other audio toggles below report the same way through their own event types.
     */
    public void enableMic() {

        ITMGContext.GetInstance(appContext).GetAudioCtrl().EnableMic(true);
    }

    public void disableMic() {

        ITMGContext.GetInstance(appContext).GetAudioCtrl().EnableMic(false);
    }

    public void enableSpeaker() {

        ITMGContext.GetInstance(appContext).GetAudioCtrl().EnableSpeaker(true);
    }

    public void disableSpeaker() {

        ITMGContext.GetInstance(appContext).GetAudioCtrl().EnableSpeaker(false);
    }

    public void setSpeakerVolume(int vol) {

        ITMGContext.GetInstance(appContext).GetAudioCtrl().SetSpeakerVolume(vol);
    }

    public void pauseAudio() {

        ITMGContext.GetInstance(appContext).GetAudioCtrl().PauseAudio();
    }

    public void resumeAudio() {

        ITMGContext.GetInstance(appContext).GetAudioCtrl().ResumeAudio();
    }

    public void setLogLevel(int consoleLv, boolean writelog, boolean encryptLog) {

        ITMGContext.GetInstance(appContext).SetLogLevel(consoleLv, writelog, encryptLog);
    }

    public void setLogPath(String path) {

        ITMGContext.GetInstance(appContext).SetLogPath(path);
    }

    /**
     * The value returned by GetQualityTips is discarded here.
     */
    public void printQualityTips() {

        ITMGContext.GetInstance(appContext).GetRoom().GetQualityTips();
    }

    @Override
    public void onEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE type, Intent data) {

        // The flag state is parsed for every event type. Mic, speaker and disconnect cases treat
        // state 0 as success and forward any other value as the code, while the enter and exit
        // cases decide on the code from parseCodeMessage instead.
        int code = EventDataParser.parseFlag(data).state;

        switch (type) {
            case ITMG_MAIN_EVENT_TYPE_ENTER_ROOM: {

                // Code 0 calls the no-argument onStart, and any other code, for example 1, is
                // passed to onStart(1); with no room listener set, the event is dropped.
                if (EventDataParser.parseCodeMessage(data).code == 0) {

                    if (roomListener != null) {
                        roomListener.onStart();
                    }
                } else {

                    if (roomListener != null) {
                        roomListener.onStart(EventDataParser.parseCodeMessage(data).code);
                    }
                }
            }
            break;
            case ITMG_MAIN_EVENT_TYPE_EXIT_ROOM: {

                // Mirrors enter-room handling: code 0 calls onStop(), and any other code calls
                // onStop(code).
                if (EventDataParser.parseCodeMessage(data).code == 0) {

                    if (roomListener != null) {
                        roomListener.onStop();
                    }
                } else {
                    if (roomListener != null) {
                        roomListener.onStop(EventDataParser.parseCodeMessage(data).code);
                    }
                }
            }
            break;
            case ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT: {

                // A disconnect always forwards the flag state, zero included, to onReset(code).
                if (roomListener != null) {
                    roomListener.onReset(code);
                }
            }
            break;
            case ITMG_MAIN_EVENT_TYPE_ENABLE_MIC: {

                // The flag state chooses the overload: 0 calls onVolume(), and any other value is
                // passed to onVolume(code).
                if (code == 0) {

                    if (micEnableListener != null) {
                        micEnableListener.onVolume();
                    }
                } else {
                    if (micEnableListener != null) {
                        micEnableListener.onVolume(code);
                    }
                }
            }
            break;
            case ITMG_MAIN_EVENT_TYPE_DISABLE_MIC: {

                if (code == 0) {

                    if (micDisableListener != null) {
                        micDisableListener.onEvent();
                    }
                } else {
                    if (micDisableListener != null) {
                        micDisableListener.onEvent(code);
                    }
                }
            }
            break;
            case ITMG_MAIN_EVENT_TYPE_ENABLE_SPEAKER: {

                if (code == 0) {

                    if (speakerEnableListener != null) {
                        speakerEnableListener.onCall();
                    }
                } else {
                    if (speakerEnableListener != null) {
                        speakerEnableListener.onCall(code);
                    }
                }
            }
            break;
            case ITMG_MAIN_EVENT_TYPE_DISABLE_SPEAKER: {

                if (code == 0) {

                    if (speakerDisableListener != null) {
                        speakerDisableListener.onState();
                    }
                } else {
                    if (speakerDisableListener != null) {
                        speakerDisableListener.onState(code);
                    }
                }
            }
            break;
            // Event types outside the seven handled above are ignored, though registerEvents
            // subscribes only those seven.
            default:
                break;
        }
    }

    /**
     * Subscribes this manager to each of the seven event types that onEvent handles.
     * EventDispatcher ignores a duplicate listener, so calling this twice still delivers each
     * event once.
     */
    public void registerEvents() {

        EventDispatcher.getInstance().addListener(
                ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM,
                this
        );
        EventDispatcher.getInstance().addListener(
                ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM,
                this
        );
        EventDispatcher.getInstance().addListener(
                ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT,
                this
        );
        EventDispatcher.getInstance().addListener(
                ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENABLE_MIC,
                this
        );
        EventDispatcher.getInstance().addListener(
                ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_DISABLE_MIC,
                this
        );
        EventDispatcher.getInstance().addListener(
                ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_DISABLE_SPEAKER,
                this
        );
        EventDispatcher.getInstance().addListener(
                ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENABLE_SPEAKER,
                this
        );
    }

    /**
     * Removes the same seven subscriptions; removeListener skips a type that was never registered,
     * so this is harmless before registerEvents.
     */
    public void unregisterEvents() {

        EventDispatcher.getInstance().removeListener(
                ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM,
                this
        );
        EventDispatcher.getInstance().removeListener(
                ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM,
                this
        );
        EventDispatcher.getInstance().removeListener(
                ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT,
                this
        );
        EventDispatcher.getInstance().removeListener(
                ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENABLE_MIC,
                this
        );
        EventDispatcher.getInstance().removeListener(
                ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_DISABLE_MIC,
                this
        );
        EventDispatcher.getInstance().removeListener(
                ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_DISABLE_SPEAKER,
                this
        );
        EventDispatcher.getInstance().removeListener(
                ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENABLE_SPEAKER,
                this
        );
    }

    /**
     * The shared instance is created once, on the first getInstance call.
     */
    private static final class InstanceHolder {

        private static final InterphoneManager instance = new InterphoneManager();
    }
}
