/*
 * A process-wide singleton gathers analytics events in memory and writes them under the app's
 * private files directory. start must run before flush can write anything, and before app_version
 * and package_name appear in the common parameters; events tracked earlier keep the parameters
 * they had then. setChannel and setCustomParams change what later events carry, and flush drains
 * the whole queue in one append. Every public method locks the one instance, so tracking and
 * flushing from different threads never interleave.
 */
package com.mitador.analytics;

import android.content.Context;
import android.os.Build;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计: events are queued with the common parameters of the moment they are tracked, and
 * {@link #flush()} appends the queued events, one JSON object a line, to
 * {@code files/analytics/events.log}.
 */
public final class Analytics {

    private static final String TAG = "Analytics";
    static final String SDK_VERSION = "1.0";
    static final String EVENTS_FILE = "analytics/events.log";

    private static final Analytics INSTANCE = new Analytics();

    /**
     * Null until start is called; only the application context is held, so the singleton keeps no
     * Activity alive.
     */
    private Context context;
    private String channel;
    /**
     * A LinkedHashMap keeps insertion order, so custom keys appear in the order they were given.
     */
    private final Map<String, Object> customParams = new LinkedHashMap<>();
    /**
     * Events waiting for flush; it grows with every track until a flush succeeds.
     */
    private final List<JSONObject> pending = new ArrayList<>();

    private Analytics() {
    }

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Replaces the custom parameters sent with every event.
     */
    public synchronized void setCustomParams(Map<String, ?> params) {
        // Cleared first, so passing null or an empty map removes all custom parameters.
        customParams.clear();
        if (params != null) {
            customParams.putAll(params);
        }
    }

    /**
     * The parameters sent with every event: SDK version, OS, model, app version, channel and the
     * custom parameters.
     */
    public synchronized Map<String, Object> getCommonParams() {
        // A fresh map on each call, so a caller can change the result without touching the
        // singleton's state.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("sdk_version", SDK_VERSION);
        params.put("os", "Android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        // Before start these two keys are absent rather than null.
        if (context != null) {
            params.put("app_version", AppUtils.getVersionName(context));
            params.put("package_name", context.getPackageName());
        }
        if (channel != null) {
            params.put("channel", channel);
        }
        // Put last, so a custom key such as "channel" or "os" replaces the built-in value of that
        // name.
        params.putAll(customParams);
        return params;
    }

    public synchronized void track(String name, JSONObject params) {
        // The common parameters are read now, under the same lock, so a later setChannel does not
        // change an event already queued.
        JSONObject event = new JSONObject();
        try {
            event.put("event", name);
            event.put("time", System.currentTimeMillis());
            // A null params becomes an empty object, so every event has a "params" field.
            event.put("params", params == null ? new JSONObject() : params);
            event.put("common", new JSONObject(getCommonParams()));
        } catch (JSONException e) {
            SimpleLog.error(TAG, "bad event " + name + ": " + e.getMessage());
            return;
        }
        pending.add(event);
    }

    /**
     * Writes the queued events out; they stay queued when there is no context yet or the write
     * fails.
     */
    public synchronized void flush() {
        // Without a context the queue is kept for a flush after start.
        if (pending.isEmpty() || context == null) {
            return;
        }
        File file = new File(context.getFilesDir(), EVENTS_FILE);
        file.getParentFile().mkdirs();
        // All events are joined first so they go out in a single write, one line each.
        StringBuilder sb = new StringBuilder();
        for (JSONObject event : pending) {
            sb.append(event.toString()).append('\n');
        }
        // The second argument opens the file in append mode, so the lines of earlier flushes are
        // kept.
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(sb.toString().getBytes(Charset.forName("UTF-8")));
            // Cleared only after the write returns; after an IOException the events stay queued
            // and the next flush writes them again.
            pending.clear();
        } catch (IOException e) {
            SimpleLog.error(TAG, "flush failed: " + e.getMessage());
        }
    }
}
