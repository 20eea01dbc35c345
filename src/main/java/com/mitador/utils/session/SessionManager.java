/*
 * Keeps one session string under a fixed key in its own private preferences file, with methods to
 * save it and to sign out.
 */
package com.mitador.utils.session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 会话: the signed-in session kept in the app's shared preferences.
 */
public class SessionManager {

    private static final String PREFS_NAME = "mitador_session";
    private static final String KEY_SESSION = "session";

    protected SessionManager() {
    }

    /**
     * Stores the session; a null session is stored as none.
     */
    public static void saveSession(Context context, String session) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (session == null) {
            editor.remove(KEY_SESSION);
        } else {
            editor.putString(KEY_SESSION, session);
        }
        // apply() makes the change visible to readers of this preferences file at once and writes
        // it to disk in the background.
        editor.apply();
    }

    /**
     * Drops the stored session (sign-out).
     */
    public static void clear(Context context) {
        // clear() empties the whole session file, not only the session key, so anything else
        // stored there goes too.
        prefs(context).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context) {
        // Going through the application context means the same file is used whichever context the
        // caller passes in.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
