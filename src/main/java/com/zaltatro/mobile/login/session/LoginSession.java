/*
 * Fans session changes out to SessionReceiver's static lists. Login hands the caller's Bundle to
 * every login receiver, and every logout path builds an empty Bundle for the logout receivers.
 * saveSession and logout simply forward to saveLoginData and clearSession.
 */
package com.zaltatro.mobile.login.session;

import android.content.Context;
import android.os.Bundle;

/**
 * Starts and ends the user's session. The receivers registered with SessionReceiver (BaseApp's)
 * store or clear the login data.
 */
public class LoginSession {

    /**
     * bundle carries the LoginData under "loginData".
     */
    public static void saveLoginData(Context context, Bundle bundle) {
        // A null bundle becomes an empty one, so receivers never get null.
        Bundle data = bundle == null ? new Bundle() : bundle;
        // All receivers share the same Bundle instance, so one that changes it changes what the
        // later receivers see.
        for (SessionReceiver receiver : SessionReceiver.LOGIN_RECEIVERS) {
            receiver.onSessionChanged(data);
        }
    }

    public static void saveSession(Context context, Bundle bundle) {
        saveLoginData(context, bundle);
    }

    public static void clearSession(Context context) {
        // A fresh empty Bundle each time, so nothing written into it carries over to the next
        // logout.
        Bundle data = new Bundle();
        for (SessionReceiver receiver : SessionReceiver.LOGOUT_RECEIVERS) {
            receiver.onSessionChanged(data);
        }
    }

    public static void logout(Context context) {
        clearSession(context);
    }

    /**
     * The login page is opening because the session is no longer valid: the stored session is
     * dropped.
     */
    public static void onLoginStarted(Context context) {
        clearSession(context);
    }
}
