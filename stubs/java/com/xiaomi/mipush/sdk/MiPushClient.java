// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient). registerPush gives this
// install a regId for the app id (kept in the app's preferences) and reports the "register" command
// to the app's PushMessageReceiver subclasses (those its manifest declares). sendMessage stands for
// the push server: it hands a message to the same receivers, as a pass-through message or as a
// clicked notification.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.UUID;

public abstract class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    private static final String PREFS = "mipush_standin";
    private static Context appContext;

    public static void registerPush(Context context, String appId, String appKey) {
        appContext = context.getApplicationContext();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            deliver(PushMessageReceiver.EVENT_COMMAND,
                    new MiPushCommandMessage(COMMAND_REGISTER, Collections.<String>emptyList(), 1L));
            return;
        }
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString(appId, null);
        if (regId == null) {
            // A random 32-hex-digit regId is made here and kept per app id, so it survives
            // restarts until the app's data is cleared; the SDK gets its regId from Xiaomi's push
            // server.
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(appId, regId).apply();
        }
        deliver(PushMessageReceiver.EVENT_COMMAND,
                new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(regId), 0L));
    }

    /**
     * What the push server does: hands content to the app's receivers, as a clicked notification
     * when notificationClicked, else as a pass-through message. false before registerPush.
     */
    public static boolean sendMessage(String content, boolean notificationClicked) {
        if (appContext == null) {
            return false;
        }
        deliver(notificationClicked ? PushMessageReceiver.EVENT_NOTIFICATION_CLICKED
                : PushMessageReceiver.EVENT_PASS_THROUGH, new MiPushMessage(content));
        return true;
    }

    private static void deliver(int event, Serializable value) {
        final Context context = appContext;
        final Intent intent = new Intent().putExtra(PushMessageReceiver.EXTRA_EVENT, event)
                .putExtra(PushMessageReceiver.EXTRA_VALUE, value);
        // Each receiver gets a new instance, called directly on the main looper rather than sent a
        // broadcast as the SDK does; a receiver that cannot be instantiated is skipped.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Class<?> receiver : findReceivers(context)) {
                    try {
                        ((PushMessageReceiver) receiver.newInstance()).onReceive(context, intent);
                    } catch (InstantiationException | IllegalAccessException ignored) {
                    }
                }
            }
        });
    }

    private static java.util.List<Class<?>> findReceivers(Context context) {
        java.util.List<Class<?>> found = new java.util.ArrayList<>();
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
            if (info.receivers != null) {
                for (ActivityInfo receiver : info.receivers) {
                    try {
                        Class<?> c = Class.forName(receiver.name);
                        if (PushMessageReceiver.class.isAssignableFrom(c)) {
                            found.add(c);
                        }
                    } catch (ClassNotFoundException ignored) {
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return found;
    }
}
