// Stand-in for Huawei HMS push 2.x (com.huawei.hms.support.api.push.PushReceiver): the app's
// receiver of push events. HMSAgent hands it one event per intent; onReceive calls the matching
// method: the token, a pass-through message, or a notification event whose extras carry pushMsg.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {

    public enum Event {
        NOTIFICATION_OPENED
    }

    public static final String EXTRA_EVENT = "com.huawei.push.event";
    public static final String EXTRA_TOKEN = "com.huawei.push.token";
    public static final String EXTRA_MESSAGE = "com.huawei.push.msg";
    public static final int EVENT_TOKEN = 1;
    public static final int EVENT_PUSH_MSG = 2;
    public static final int EVENT_NOTIFICATION_OPENED = 3;

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        switch (intent.getIntExtra(EXTRA_EVENT, 0)) {
            case EVENT_TOKEN:
                onToken(context, intent.getStringExtra(EXTRA_TOKEN), extras);
                break;
            case EVENT_PUSH_MSG:
                onPushMsg(context, intent.getByteArrayExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_TOKEN));
                break;
            case EVENT_NOTIFICATION_OPENED:
                onEvent(context, Event.NOTIFICATION_OPENED, extras);
                break;
            default:
                break;
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
