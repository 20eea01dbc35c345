/*
 * Receives callbacks from the Getui push SDK through GTIntentService. Each transparent message is
 * acknowledged back to the SDK, and its payload bytes are decoded to text and parsed as JSON into
 * NotificationData. A parsed message is handed to NotificationDispatcher marked as out, then to
 * MessageDispatcher, and the current notification permission is tracked for its task. A new client
 * id is saved in AppSettings and uploaded only while a user token exists; the remaining callbacks
 * only log or do nothing.
 */
package com.zaltatro.mobile.push;

import android.content.Context;
import android.text.TextUtils;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.network.utils.GsonUtil;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiRepository;
import com.zaltatro.mobile.model.NotificationData;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.storage.prefs.AppSettings;
import com.zaltatro.mobile.utils.message.MessageDispatcher;

/**
 * 个推第三方消息接口
 */

public class GetuiMessageService extends GTIntentService {

    private static final String LOG_TAG = "GetuiMessageService";

    //消息回执
    private static final int FEEDBACK_ACTION_ID = 90001;

    public GetuiMessageService() {
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // A null message is dropped without any log or receipt.
        if (msg != null) {
            String appid = msg.getAppid();
            String taskid = msg.getTaskId();
            String messageid = msg.getMessageId();
            String clientId = msg.getClientId();
            byte[] payload = msg.getPayload();
            String payloadId = msg.getPayloadId();
            String pkgName = msg.getPkgName();

            // The receipt is sent before the payload is examined, so even a missing or unparsable
            // payload is acknowledged with FEEDBACK_ACTION_ID.
            boolean response = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid,
                    FEEDBACK_ACTION_ID);
            SimpleLog.info(LOG_TAG, "call sendFeedbackMessage = " + (response ? "success" : "failed"));

            SimpleLog.info(LOG_TAG, "onReceiveMessageData -> " + "\nappId = " + appid
                    + "\ntaskId = " + taskid
                    + "\nmessageId = " + messageid
                    + "\npayloadId = " + payloadId + ""
                    + pkgName
                    + "\ncid = " + clientId);

            if (payload == null) {
                SimpleLog.info(LOG_TAG, "onReceiveMessageData -> " + "payload = null");
            } else {
                // Decodes with the platform default charset.
                String data = new String(payload);
                SimpleLog.info(LOG_TAG, "GetuiMessageService onReceiveMessageData -> payload = " + data);


                // When parsing yields null, only the raw text is logged and nothing is dispatched.
                NotificationData notificationData = GsonUtil.fromJson(data, NotificationData.class);
                if (notificationData == null) {
                    SimpleLog.info(LOG_TAG, data + "");
                } else {
                    // Marking it out makes NotificationDispatcher display a system notification
                    // instead of broadcasting the URL in-app.
                    notificationData.setOut(true);
                    NotificationDispatcher.dispatch(notificationData);
                    MessageDispatcher.dispatchMessage(notificationData.getMessageCenterFlag());
                    reportNotificationEnabled(notificationData.getTaskId());
                }
            }
        }
    }

    /**
     * Tracks the notification permission as "1" or "0", paired with the message's task id, so each
     * delivered push records the permission state at delivery time.
     */
    private void reportNotificationEnabled(String messageCode) {
        boolean notificationEnabled = NotificationUtil.isNotificationEnabled();
        EventTracker.trackPairs("", "notificationEnable", notificationEnabled ? "1" : "0", "taskId", messageCode);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        SimpleLog.info(LOG_TAG, "onReceiveClientId ->  clientId = " + clientid);
        AppSettings.setPushClientId(clientid);

        // Without a user token the id is only stored locally in AppSettings.
        if (!TextUtils.isEmpty(UserSettings.getUserToken())) {
            ApiRepository.INSTANCE.uploadClientId(clientid);
        }

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean onLine) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        if (cmdMessage != null) {
            SimpleLog.info(LOG_TAG, "onReceiveCommandResult -> action is " + cmdMessage.getAction());
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        SimpleLog.info(LOG_TAG, "onNotificationMessageArrived");
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        SimpleLog.info(LOG_TAG, "onNotificationMessageClicked:");
    }
}
