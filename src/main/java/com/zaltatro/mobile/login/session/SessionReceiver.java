/*
 * Keeps the two static receiver lists that LoginSession reads. Registering adds a receiver to one
 * list, and unregistering removes it from both. The lists are copy-on-write, so a receiver may
 * register or unregister during a delivery while the running loop keeps walking its snapshot.
 */
package com.zaltatro.mobile.login.session;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Told when the user logs in or out. LoginSession delivers each change to every receiver
 * registered for it, on the caller's thread, before the LoginSession call returns.
 */
public abstract class SessionReceiver {

    /**
     * Static, so a receiver stays registered for the life of the process unless it is
     * unregistered.
     */
    static final List<SessionReceiver> LOGIN_RECEIVERS = new CopyOnWriteArrayList<>();
    static final List<SessionReceiver> LOGOUT_RECEIVERS = new CopyOnWriteArrayList<>();

    /**
     * The bundle holds the LoginData under "loginData" on login, and is empty on logout.
     */
    public abstract void onSessionChanged(Bundle bundle);

    public static void registerLoginReceiver(Context context, SessionReceiver receiver) {
        // Null and duplicates are ignored; duplicates are found by equals, so a receiver
        // registered twice is still called once per change.
        if (receiver != null && !LOGIN_RECEIVERS.contains(receiver)) {
            LOGIN_RECEIVERS.add(receiver);
        }
    }

    public static void registerLogoutReceiver(Context context, SessionReceiver receiver) {
        if (receiver != null && !LOGOUT_RECEIVERS.contains(receiver)) {
            LOGOUT_RECEIVERS.add(receiver);
        }
    }

    public static void unregisterReceiver(Context context, SessionReceiver receiver) {
        // Removing from both lists means a receiver registered for login and logout needs only one
        // call.
        LOGIN_RECEIVERS.remove(receiver);
        LOGOUT_RECEIVERS.remove(receiver);
    }
}
