/*
 * Turns SDK messages into ChatMessage objects. The type comes from the first element's kind
 * matched against MessageType, and the text joins every text element in order. convertMessages
 * applies convert to a list and drops messages from other conversations.
 */
package com.zaltatro.mobile.im.message;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.util.ArrayList;
import java.util.List;

/**
 * TIMMessage 转为聊天列表消息：类型按首个元素与是否本人发出（Self*）
 */
public final class MessageConverter {

    private MessageConverter() {
    }

    public static ChatMessage convert(TIMMessage msg) {
        // A message with no elements gets TIMElemType.Invalid, so it falls back to an Invalid
        // type.
        TIMElem elem = msg.getElementCount() > 0 ? msg.getElement(0) : null;
        TIMElemType elemType = elem == null ? TIMElemType.Invalid : elem.getType();
        StringBuilder text = new StringBuilder();
        // Non-text elements add nothing, so an image-only message gets empty text; text elements
        // "a" and "b" give "ab", with no separator.
        for (int i = 0; i < msg.getElementCount(); i++) {
            if (msg.getElement(i) instanceof TIMTextElem) {
                text.append(((TIMTextElem) msg.getElement(i)).getText());
            }
        }
        return new ChatMessage(typeOf(elemType, msg.isSelf()), text.toString(), msg.getSender(), msg.timestamp());
    }

    /**
     * 只保留属于该会话的消息
     */
    public static List<ChatMessage> convertMessages(List<TIMMessage> msgs, TIMConversation conversation) {
        List<ChatMessage> result = new ArrayList<>();
        // A null list gives an empty list, never null.
        if (msgs == null) {
            return result;
        }
        for (TIMMessage msg : msgs) {
            TIMConversation from = msg.getConversation();
            // A null conversation keeps every message, and so does a message whose own
            // conversation is unknown.
            if (conversation == null || from == null || samePeer(from, conversation)) {
                result.add(convert(msg));
            }
        }
        return result;
    }

    private static boolean samePeer(TIMConversation a, TIMConversation b) {
        // Both type and peer must match, so a one-to-one and a group conversation with the same
        // peer id stay apart.
        return a.getType() == b.getType() && a.getPeer().equals(b.getPeer());
    }

    private static MessageType typeOf(TIMElemType elemType, boolean self) {
        for (MessageType type : MessageType.values()) {
            // The first value in declaration order whose SDK type and Self side both match wins;
            // for example, a text sent by this user needs a code above 20.
            if (type.getOriginalType() == elemType && (type.getCode() > 20) == self) {
                return type;
            }
        }
        // With no match, the sender side is still kept, as SelfInvalid or Invalid.
        return self ? MessageType.SelfInvalid : MessageType.Invalid;
    }
}
