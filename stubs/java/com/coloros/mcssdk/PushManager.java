// Stand-in for the OPPO push SDK (com.coloros.mcssdk.PushManager): registering with an app key and
// secret gives this install a registration id (kept in the app's preferences), reported to the
// callback's onRegister on the main thread. Without a key or secret nothing is reported.
package com.coloros.mcssdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.coloros.mcssdk.callback.PushCallback;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "coloros_push_standin";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private String appKey;
    private PushCallback callback;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** The push channel is this stand-in, present on every device. */
    public static boolean isSupportPush(Context context) {
        // Always true in this stub, so the OPPO path runs on every device; OPPO's SDK returns
        // false where its push service isn't installed.
        return true;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            this.appKey = null;
            return;
        }
        this.appKey = appKey;
        getRegister();
    }

    /** Asks again for the registration id; the answer goes to the callback given to register. */
    public void getRegister() {
        if (context == null || appKey == null || callback == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString(appKey, null);
        if (regId == null) {
            // The id is made and kept locally here; OPPO's SDK gets it from its push service.
            regId = "oppo-" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(appKey, regId).apply();
        }
        final String id = regId;
        final PushCallback cb = callback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                cb.onRegister(0, id);
            }
        });
    }
}
