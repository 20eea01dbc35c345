// Stand-in for Huawei HMSAgent (com.huawei.android.hms.agent.push.handler.GetTokenHandler): the
// result code of a token request (0 = requested; the token itself goes to PushReceiver.onToken).
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rst);
}
