/*
 * Wraps a text in a new SDK message that holds a single text element, ready to send; the text goes
 * in unchanged.
 */
package com.zaltatro.mobile.im.message;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

/**
 * 构建待发送的消息
 */
public final class MessageFactory {

    private MessageFactory() {
    }

    public static TIMMessage createTextMessage(String text) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        return message;
    }
}
