/*
 * Typed get/put layer over one SharedPreferences instance that every caller shares. getInstance
 * builds the single instance from the application context, and its constructor fills the static
 * prefs field, so every method depends on getInstance having run first. Each write is a single-key
 * apply call. Reads fall back to defaults, and the boolean, long and int getters also swallow type
 * mismatches.
 */
package com.jalnedor.storage.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide wrapper around the one private preferences file named logger_shared_pref: the
 * app settings, the login state and the log writer state are all kept there.
 */
public class UserFlowRecorder {
    private static final String PREFS_NAME = "logger_shared_pref";
    private static UserFlowRecorder instance;
    /**
     * Static, and set by the constructor, which runs only once.
     */
    private static SharedPreferences prefs;

    /**
     * Synchronized so that concurrent first calls cannot build two instances and reassign prefs
     * twice.
     */
    public static synchronized UserFlowRecorder getInstance(Context context) {
        if (instance == null) {
            // The application context avoids holding an Activity; the first caller's context wins.
            instance = new UserFlowRecorder(context.getApplicationContext());
        }
        return instance;
    }

    private UserFlowRecorder(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, val);
        // apply writes to disk asynchronously; the in-memory value is visible at once.
        editor.apply();
    }

    public String getString(String key) {
        // A missing key reads as an empty string, never null.
        return prefs.getString(key, "");
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        try {
            // A value stored under another type throws ClassCastException; the default is returned
            // instead.
            return prefs.getBoolean(key, defaultVal);
        } catch (Exception e) {
            return defaultVal;
        }
    }

    /**
     * Same fallback as getBoolean: a key holding another type, such as a stored String, yields
     * defaultVal.
     */
    public long getLong(String key, long defaultVal) {
        try {
            return prefs.getLong(key, defaultVal);
        } catch (Exception e) {
            return defaultVal;
        }
    }

    /**
     * Mirrors getLong; a value stored with putLong also fails the cast here and returns
     * defaultVal.
     */
    public int getInt(String key, int defaultVal) {
        try {
            return prefs.getInt(key, defaultVal);
        } catch (Exception e) {
            return defaultVal;
        }
    }

    public void putBoolean(String key, boolean val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, val);
        editor.apply();
    }

    public void putLong(String key, long val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, val);
        editor.apply();
    }

    public void putInt(String key, int val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, val);
        editor.apply();
    }

    // 移除某变量
    public void remove(String key) {
        // Removing an absent key does nothing. Afterwards the getters return their defaults, and
        // getString returns an empty string.
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }
}
