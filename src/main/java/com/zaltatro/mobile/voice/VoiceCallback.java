/*
 * Callback base whose methods all do nothing, so a caller overrides only the answers it needs; the
 * same type serves for room events and for single mic or speaker results.
 */
package com.zaltatro.mobile.voice;

/**
 * Results of VoiceManager's requests. A switch (mic or speaker) answers onSuccess or
 * onFailure(code); the room answers the callback given to VoiceManager.init: onStart once entered,
 * onStop once left, onInitError when it cannot be entered, onError when it is lost.
 */
public abstract class VoiceCallback {

    public void onSuccess() {
    }

    public void onFailure(int error) {
    }

    public void onInitError(int error) {
    }

    public void onError(int error) {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
