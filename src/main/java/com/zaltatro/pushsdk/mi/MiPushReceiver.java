/*
 * Receives Xiaomi push callbacks and forwards them into the SDK. Pass-through content and
 * clicked-notification content go to PushListenerManager. Both onCommandResult and
 * onReceiveRegisterResult store the first command argument in mRegId after a successful register
 * command. Only onReceiveRegisterResult passes that id on to RegIdManager, and mRegId belongs to
 * each receiver instance.
 */
package com.zaltatro.pushsdk.mi;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.zaltatro.pushsdk.listener.PushListenerManager;
import com.zaltatro.pushsdk.listener.RegIdManager;

import java.util.List;

public class MiPushReceiver extends PushMessageReceiver {

    private final String TAG = "push_mi";
    private String mRegId = "";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        super.onReceivePassThroughMessage(context, miPushMessage);
        //获取消息内容
        if (!TextUtils.isEmpty(miPushMessage.getContent())) {
            PushListenerManager.getInstance().dispatchMessage(miPushMessage.getContent());
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onCommandResult(context, miPushCommandMessage);
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // For a register command the first argument carries the reg id; the guards give null when
        // the list is null or too short, so an empty list leaves both arguments null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        if ("register".equals(command)) {
            // A result code of 0 marks success; any other code leaves mRegId as it was.
            if (miPushCommandMessage.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onReceiveRegisterResult(context, miPushCommandMessage);
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mRegId = cmdArg1;
                //获取RegId

                RegIdManager.getInstance().dispatchRegId(mRegId);
            }
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageClicked(context, miPushMessage);
        //通知栏消息被点击时回调
        if (miPushMessage != null) {
            // Unlike the pass-through path, the content is dispatched here even when it is empty
            // or null.
            PushListenerManager.getInstance().dispatchMessage(miPushMessage.getContent());
        }
    }
}
