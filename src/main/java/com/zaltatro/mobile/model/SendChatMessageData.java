/*
 * Wraps a response result in a BaseData subclass. The nested result type declares no fields, so an
 * instance only carries whether result is null.
 */
package com.zaltatro.mobile.model;

public class SendChatMessageData extends BaseData {

    private SendChatMessageResult result;

    public SendChatMessageResult getResult() {
        return result;
    }

    public void setResult(SendChatMessageResult result) {
        this.result = result;
    }

    public static class SendChatMessageResult {
    }
}
