/*
 * Process-wide singleton that drives the interphone library for one motorcade's voice room. init
 * must come first: it keeps the application context, room id and callback, sets the account once,
 * starts the engine for the signed-in user and installs roomListener. start or joinRoom then
 * enters the room, stop leaves it, and release tears everything down, after which init is needed
 * again. Each mic or speaker method installs a one-purpose listener on the library before it flips
 * the switch, so each answer reaches the result object of the latest request of that kind.
 */
package com.zaltatro.mobile.voice;

import android.content.Context;

import com.tencent.TMG.ITMGContext;
import com.zaltatro.interphone.InterphoneConfig;
import com.zaltatro.interphone.InterphoneManager;
import com.zaltatro.interphone.listener.OnActionListener;
import com.zaltatro.interphone.listener.OnCallListener;
import com.zaltatro.interphone.listener.OnEventListener;
import com.zaltatro.interphone.listener.OnStateListener;
import com.zaltatro.interphone.listener.OnVolumeListener;
import com.zaltatro.mobile.AppBuildConfig;
import com.zaltatro.mobile.storage.prefs.UserSettings;

/**
 * A motorcade's voice room on the interphone library (GME): the room is the motorcade's id. The
 * mic (voice) and speaker (sound) switches answer their own callbacks; the open flags are what
 * the motorcade page's voice bar last showed.
 */
public class VoiceManager {

    /** Placeholders for the app's GME account (the app id is digits only). */
    private static final String GME_APP_ID = "1400000000";
    private static final String GME_AUTH_KEY = "YOUR_GME_AUTH_KEY";

    /** Code given to onInitError when the room id is not a number or the engine is not set up. */
    public static final int ERROR_NO_ROOM = -1;

    /**
     * Application context set by init; null before the first init, which stop uses to tell that
     * nothing has been set up.
     */
    private Context context;
    private String roomId;
    private VoiceCallback callback;
    /**
     * Changed only through the setters; the mic and speaker methods leave them alone, and release
     * resets both to false.
     */
    private boolean voiceOpen;
    private boolean soundOpen;

    /**
     * Plain onStart and onStop pass on as success. The coded forms are failures: a failed entry
     * becomes onInitError, and a coded stop or reset becomes onError. onReset with no code reports
     * ERROR_NO_ROOM. Events that arrive after release, when callback is null, are dropped.
     */
    private final OnActionListener roomListener = new OnActionListener() {
        @Override
        public void onStart() {
            if (callback != null) {
                callback.onStart();
            }
        }

        @Override
        public void onStart(int code) {
            if (callback != null) {
                callback.onInitError(code);
            }
        }

        @Override
        public void onStop() {
            if (callback != null) {
                callback.onStop();
            }
        }

        @Override
        public void onStop(int code) {
            if (callback != null) {
                callback.onError(code);
            }
        }

        @Override
        public void onReset() {
            if (callback != null) {
                callback.onInitError(ERROR_NO_ROOM);
            }
        }

        @Override
        public void onReset(int code) {
            if (callback != null) {
                callback.onError(code);
            }
        }
    };

    private VoiceManager() {
    }

    /**
     * Holder is loaded on the first call, so the instance is made lazily and only once, under the
     * JVM's class-initialization locking.
     */
    public static VoiceManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Sets up the engine for the signed-in user and the motorcade's room; start() enters it.
     */
    public void init(Context context, String motorcadeId, VoiceCallback callback) {
        this.context = context.getApplicationContext();
        this.roomId = motorcadeId;
        this.callback = callback;
        // The account is set only while no app id is configured, so an app id set earlier is kept.
        if (InterphoneConfig.getInstance().getAppId() == null) {
            InterphoneConfig.getInstance().setAppId(GME_APP_ID).setAuthKey(GME_AUTH_KEY);
        }
        InterphoneManager manager = InterphoneManager.getInstance();
        // The engine takes the user id read at this moment; a later change of user is picked up
        // only when init runs again.
        manager.init(this.context, UserSettings.getUserId(), AppBuildConfig.VERSION_NAME);
        manager.registerEvents();
        manager.setRoomListener(roomListener);
    }

    public void start() {
        joinRoom(roomId);
    }

    /** Enters the room of the given motorcade (leave the current one first with stop()). */
    public void joinRoom(String motorcadeId) {
        // The id is stored before parsing, so a later start() tries this motorcade again even if
        // this attempt fails.
        roomId = motorcadeId;
        int room;
        try {
            room = Integer.parseInt(motorcadeId);
        } catch (NumberFormatException e) {
            // A non-numeric id such as "abc" goes through onReset, which gives the callback
            // onInitError(ERROR_NO_ROOM) without calling the library.
            roomListener.onReset();
            return;
        }
        InterphoneManager.getInstance().enterRoom(room);
    }

    public void stop() {
        // Before the first init there is nothing to leave, and outside a room the library is not
        // asked to exit.
        if (context != null && InterphoneManager.getInstance().isInRoom()) {
            InterphoneManager.getInstance().exitRoom();
        }
    }

    /** Drops the listeners and shuts the engine down; init is needed again afterwards. */
    public void release() {
        InterphoneManager manager = InterphoneManager.getInstance();
        manager.unregisterEvents();
        manager.clearRoomListener();
        manager.clearMicEnableListener();
        manager.clearMicDisableListener();
        manager.clearSpeakerEnableListener();
        manager.clearSpeakerDisableListener();
        manager.uninit();
        // With the callback gone, roomListener ignores any events the library still delivers.
        callback = null;
        voiceOpen = false;
        soundOpen = false;
    }

    public void openVoice(final VoiceCallback result) {
        // The mic listener is replaced on each call, so if two requests overlap, only the later
        // result object hears the answer.
        InterphoneManager.getInstance().setMicEnableListener(new OnVolumeListener() {
            @Override
            public void onVolume() {
                result.onSuccess();
            }

            @Override
            public void onVolume(int code) {
                result.onFailure(code);
            }
        });
        InterphoneManager.getInstance().enableMic();
    }

    public void closeVoice(final VoiceCallback result) {
        InterphoneManager.getInstance().setMicDisableListener(new OnEventListener() {
            @Override
            public void onEvent() {
                result.onSuccess();
            }

            @Override
            public void onEvent(int code) {
                result.onFailure(code);
            }
        });
        InterphoneManager.getInstance().disableMic();
    }

    public void openSound(final VoiceCallback result) {
        InterphoneManager.getInstance().setSpeakerEnableListener(new OnCallListener() {
            @Override
            public void onCall() {
                result.onSuccess();
            }

            @Override
            public void onCall(int code) {
                result.onFailure(code);
            }
        });
        InterphoneManager.getInstance().enableSpeaker();
    }

    public void closeSound(final VoiceCallback result) {
        InterphoneManager.getInstance().setSpeakerDisableListener(new OnStateListener() {
            @Override
            public void onState() {
                result.onSuccess();
            }

            @Override
            public void onState(int code) {
                result.onFailure(code);
            }
        });
        InterphoneManager.getInstance().disableSpeaker();
    }

    public boolean isVoiceOpen() {
        return voiceOpen;
    }

    public void setVoiceOpen(boolean voiceOpen) {
        this.voiceOpen = voiceOpen;
    }

    public boolean isSoundOpen() {
        return soundOpen;
    }

    public void setSoundOpen(boolean soundOpen) {
        this.soundOpen = soundOpen;
    }

    /** The voice engine (pause and resume of its audio). */
    public ITMGContext getEngine() {
        return ITMGContext.GetInstance(context);
    }

    private static final class Holder {
        private static final VoiceManager INSTANCE = new VoiceManager();
    }
}
