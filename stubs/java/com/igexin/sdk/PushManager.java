// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager). initialize() gives this install a
// client id (kept in the app's preferences) and hands it to the app's GTIntentService subclass (the
// one its manifest declares). Feedback for a message is accepted once the SDK is initialised.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;


import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "igexin_standin";
    private static final String KEY_CLIENT_ID = "clientId";
    private static final String KEY_PUSH_ON = "pushOn";

    private Context context;
    private Class<?> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        intentService = findIntentService(this.context);
        SharedPreferences prefs = prefs();
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            // This stub makes the client id locally from a random UUID, while the Getui SDK gets
            // it from its server.
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        start(new Intent().putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_CLIENT_ID)
                .putExtra(GTIntentService.EXTRA_VALUE, clientId));
        start(new Intent().putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_ONLINE_STATE)
                .putExtra(GTIntentService.EXTRA_VALUE, isPushTurnedOn(context)));
    }

    public void turnOnPush(Context context) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_PUSH_ON, true).apply();
    }

    public void turnOffPush(Context context) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_PUSH_ON, false).apply();
    }

    private boolean isPushTurnedOn(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_PUSH_ON, true);
    }

    /** Reports that the app handled a message; false before initialize or without ids. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        // This stub sends nothing and only checks the arguments; the Getui SDK reports the
        // feedback to its server.
        return this.context != null && !TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(messageId);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private boolean start(Intent intent) {
        if (intentService == null) {
            return false;
        }
        intent.setClass(context, intentService);
        try {
            return context.startService(intent) != null;
        } catch (IllegalStateException e) {
            // Android 8+ refuses to start a service while the app is in the background.
            return false;
        }
    }

    private static Class<?> findIntentService(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (ServiceInfo service : info.services) {
                    try {
                        Class<?> c = Class.forName(service.name);
                        if (GTIntentService.class.isAssignableFrom(c)) {
                            return c;
                        }
                    } catch (ClassNotFoundException ignored) {
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }
}
