/*
 * Adapts the SDK's value callback to named send hooks: the final onSuccess and onError forward to
 * onSendSuccess and onSendError, so subclasses implement only those two.
 */
package com.zaltatro.mobile.im.callback;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

/**
 * 发送消息回调：onSending 在交给 SDK 前调用，之后是 onSendSuccess 或 onSendError
 */
public abstract class SendMessageCallback implements TIMValueCallBack<TIMMessage> {

    /**
     * Empty by default, so overriding it is optional.
     */
    public void onSending(TIMMessage msg) {
    }

    @Override
    public final void onSuccess(TIMMessage msg) {
        onSendSuccess(msg);
    }

    @Override
    public final void onError(int code, String desc) {
        onSendError(code, desc);
    }

    protected abstract void onSendSuccess(TIMMessage msg);

    protected abstract void onSendError(int code, String desc);
}
