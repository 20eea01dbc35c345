// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.PushMessageReceiver): the app's receiver
// of push events. MiPushClient hands it one event per intent; onReceive calls the matching method.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String EXTRA_EVENT = "com.xiaomi.mipush.event";
    static final String EXTRA_VALUE = "com.xiaomi.mipush.value";
    static final int EVENT_PASS_THROUGH = 1;
    static final int EVENT_NOTIFICATION_CLICKED = 2;
    static final int EVENT_COMMAND = 3;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only these three events reach a handler; the Xiaomi SDK also reports arrived
        // notifications through onNotificationMessageArrived, which this stub does not have.
        switch (intent.getIntExtra(EXTRA_EVENT, 0)) {
            case EVENT_PASS_THROUGH:
                onReceivePassThroughMessage(context, (MiPushMessage) intent.getSerializableExtra(EXTRA_VALUE));
                break;
            case EVENT_NOTIFICATION_CLICKED:
                onNotificationMessageClicked(context, (MiPushMessage) intent.getSerializableExtra(EXTRA_VALUE));
                break;
            case EVENT_COMMAND: {
                MiPushCommandMessage message = (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_VALUE);
                onCommandResult(context, message);
                if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
                    onReceiveRegisterResult(context, message);
                }
                break;
            }
            default:
                break;
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
