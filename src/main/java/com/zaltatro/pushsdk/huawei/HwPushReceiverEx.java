/*
 * Handles Huawei push events. The pushMsg string from the event extras is logged and dispatched to
 * PushListenerManager only when it is present and non-empty. Otherwise the event is just logged by
 * name.
 */
package com.zaltatro.pushsdk.huawei;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.zaltatro.pushsdk.listener.PushListenerManager;

/**
 * 消息回调
 */
public class HwPushReceiverEx extends PushReceiver {

    private String tag = "push_hw";
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        Log.d(tag, "onEvent: " + event.name());
        String msg = extras.getString("pushMsg");
        if (!TextUtils.isEmpty(msg)){
            Log.d(tag, "onEvent: " + event.name() + " extras: " + msg);
            PushListenerManager.getInstance().dispatchMessage(msg);
        }

    }
}
