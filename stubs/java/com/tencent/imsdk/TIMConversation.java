// Stand-in for Tencent IM SDK 3.x/4.0 (com.tencent.imsdk.TIMConversation): a chat with a peer (C2C)
// or a group. A conversation made with the public constructor has no peer and sends nothing.
package com.tencent.imsdk;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    public TIMConversation() {
        this(TIMConversationType.Invalid, "");
    }

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Sends as the logged-in user; the callback gets the sent message on the main thread. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        TIMManager.getInstance().send(this, msg, callback);
    }
}
