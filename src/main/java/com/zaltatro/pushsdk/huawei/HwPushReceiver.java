/*
 * Receives Huawei push callbacks. Pass-through payload bytes are decoded as UTF-8 and handed to
 * PushListenerManager. A non-empty token is forwarded to RegIdManager as the registration id, and
 * an empty one is ignored.
 */
package com.zaltatro.pushsdk.huawei;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.zaltatro.pushsdk.listener.PushListenerManager;
import com.zaltatro.pushsdk.listener.RegIdManager;

/**
 * 华为推送回调
 */
public class HwPushReceiver extends PushReceiver {
    private String tag = "push_hw";

    @Override
    public void onPushMsg(Context context, byte[] msg, String extras) {
        super.onPushMsg(context, msg, extras);

        // Any exception from decoding or dispatch is caught and printed, so a payload that fails
        // here never reaches the listeners.
        try {
            //透传消息的内容
            String content = new String(msg, "UTF-8");
            PushListenerManager.getInstance().dispatchMessage(content);
            Log.i(tag, "收到PUSH透传消息,消息内容为:" + content);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        super.onToken(context, token, extras);
        if(!TextUtils.isEmpty(token)){
            RegIdManager.getInstance().dispatchRegId(token);
        }
    }
}
