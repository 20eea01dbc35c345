/*
 * Process-wide singleton over one private preferences file, reading and writing string values by
 * key.
 */
package com.mitador.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in the app's shared preferences file.
 */
public final class PreferenceStore {

    private static final String PREFS_NAME = "mitador_preference_store";

    /**
     * Created by the first getInstance call and then kept for the life of the process.
     */
    private static PreferenceStore instance;

    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the singleton never
            // holds on to an activity.
            instance = new PreferenceStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The stored value, or an empty string when none is stored.
     */
    public String get(String key) {
        return prefs.getString(key, "");
    }

    public void put(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the value.
        prefs.edit().putString(key, value).apply();
    }
}
