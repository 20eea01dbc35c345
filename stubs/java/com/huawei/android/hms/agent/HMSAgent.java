// Stand-in for Huawei HMSAgent (com.huawei.android.hms.agent.HMSAgent). init() keeps the app;
// connect() answers 0 once initialised; Push.getToken() gives this install a token (kept in the
// app's preferences), answers 0 and hands the token to the app's PushReceiver subclasses (those its
// manifest declares). Push.sendMessage stands for the push server: it hands a pass-through message,
// or an opened notification carrying pushMsg, to the same receivers.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class HMSAgent {

    /** The result code when init has not been called. */
    public static final int RESULT_NO_INIT = -1000;

    private static final String PREFS = "hms_push_standin";
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Application application;

    private HMSAgent() {
    }

    public static boolean init(Application app) {
        application = app;
        return true;
    }

    public static void connect(Activity activity, final ConnectHandler handler) {
        // Here connect answers 0 whenever init has run; the real agent can answer an error code
        // when HMS is missing or out of date on the device.
        final int result = application == null ? RESULT_NO_INIT : 0;
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                handler.onConnect(result);
            }
        });
    }

    public static final class Push {

        private Push() {
        }

        public static void getToken(final GetTokenHandler handler) {
            if (application == null) {
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onResult(RESULT_NO_INIT);
                    }
                });
                return;
            }
            SharedPreferences prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                // This stub makes the token locally from a random UUID and keeps it in
                // preferences, while the real agent receives the token from the HMS push service.
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("token", token).apply();
            }
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(0);
                }
            });
            deliver(new Intent().putExtra(PushReceiver.EXTRA_EVENT, PushReceiver.EVENT_TOKEN)
                    .putExtra(PushReceiver.EXTRA_TOKEN, token));
        }

        /**
         * What the push server does: hands content to the app's receivers, as an opened
         * notification (extras pushMsg) when notificationOpened, else as a pass-through message.
         * false before init.
         */
        public static boolean sendMessage(String content, boolean notificationOpened) {
            if (application == null) {
                return false;
            }
            Intent intent = new Intent();
            if (notificationOpened) {
                intent.putExtra(PushReceiver.EXTRA_EVENT, PushReceiver.EVENT_NOTIFICATION_OPENED)
                        .putExtra("pushMsg", content);
            } else {
                intent.putExtra(PushReceiver.EXTRA_EVENT, PushReceiver.EVENT_PUSH_MSG)
                        .putExtra(PushReceiver.EXTRA_MESSAGE, content.getBytes(Charset.forName("UTF-8")));
            }
            deliver(intent);
            return true;
        }
    }

    private static void deliver(final Intent intent) {
        final Context context = application;
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Receivers are built by reflection and called directly on the main thread, not
                // reached by a system broadcast as with HMS; a receiver without an accessible
                // no-argument constructor is skipped without notice.
                for (Class<?> receiver : findReceivers(context)) {
                    try {
                        ((PushReceiver) receiver.newInstance()).onReceive(context, intent);
                    } catch (InstantiationException | IllegalAccessException ignored) {
                    }
                }
            }
        });
    }

    private static List<Class<?>> findReceivers(Context context) {
        List<Class<?>> found = new ArrayList<>();
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
            if (info.receivers != null) {
                for (ActivityInfo receiver : info.receivers) {
                    try {
                        Class<?> c = Class.forName(receiver.name);
                        if (PushReceiver.class.isAssignableFrom(c)) {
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
