/*
 * Drives the voice-room manager through one enter, mic, leave and mic sequence, and checks which
 * listener callbacks fire and in what order. Both anonymous listeners append to one shared list: a
 * bare tag from the no-argument overloads and "tag:code" from the int overloads, so a single
 * string comparison checks both the order and which overload ran. Between calls, poll advances the
 * main looper so that callbacks posted in that window are delivered before the next request.
 */
package com.zaltatro.interphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltatro.interphone.listener.OnActionListener;
import com.zaltatro.interphone.listener.OnVolumeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterphoneManagerTest {

    /**
     * Callback record in arrival order; the room listener adds start/stop/reset and the mic
     * listener adds mic, each with ":code" when the int overload is used.
     */
    private final List<String> calls = new ArrayList<>();

    private final OnActionListener room = new OnActionListener() {
        public void onStart() { calls.add("start"); }
        public void onStart(int code) { calls.add("start:" + code); }
        public void onStop() { calls.add("stop"); }
        public void onStop(int code) { calls.add("stop:" + code); }
        public void onReset() { calls.add("reset"); }
        public void onReset(int code) { calls.add("reset:" + code); }
    };

    private final OnVolumeListener mic = new OnVolumeListener() {
        public void onVolume() { calls.add("mic"); }
        public void onVolume(int code) { calls.add("mic:" + code); }
    };

    /**
     * Moves the main looper's clock on by 100 ms and runs everything that falls due in that span,
     * which lets several engine poll ticks deliver their events.
     */
    private void poll() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * After init the 33 ms poll hands the voice engine's events to the listeners: entering the
     * room with a fresh auth buffer succeeds, the mic switches on in the room, and leaving ends it;
     * a mic request outside a room reports the engine's error code.
     */
    @Test
    public void roomAndMicEventsReachListeners() {
        InterphoneConfig.getInstance().setAppId("1400000001").setAuthKey("auth-key");
        InterphoneManager manager = InterphoneManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication(), "user-1", "1.0");
        manager.registerEvents();
        manager.setRoomListener(room);
        manager.setMicEnableListener(mic);
        // The manager and VoicePoller are reached through getInstance, so the finally block
        // removes the listeners and stops polling even when the assertion fails, before later
        // tests in the same JVM run.
        try {
            manager.enterRoom(321);
            poll();
            manager.enableMic();
            poll();
            manager.exitRoom();
            poll();
            manager.enableMic();
            poll();
            // Traced: enterRoom(321) gives "start", enableMic in the room gives "mic", exitRoom
            // gives "stop", and enableMic after leaving goes through the int overload with code 1,
            // giving "mic:1".
            assertEquals("[start, mic, stop, mic:1]", calls.toString());
        } finally {
            manager.unregisterEvents();
            manager.clearRoomListener();
            manager.clearMicEnableListener();
            VoicePoller.getInstance().stopPolling();
        }
    }
}
