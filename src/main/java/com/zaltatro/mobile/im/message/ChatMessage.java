/*
 * Holds one chat message that cannot change after construction: its type, joined text, sender and
 * timestamp.
 */
package com.zaltatro.mobile.im.message;

/**
 * 聊天列表中的一条消息
 */
public class ChatMessage {
    private final MessageType type;
    private final String text;
    private final String sender;
    private final long time;

    public ChatMessage(MessageType type, String text, String sender, long time) {
        this.type = type;
        this.text = text;
        this.sender = sender;
        this.time = time;
    }

    public MessageType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getSender() {
        return sender;
    }

    public long getTime() {
        return time;
    }

    /**
     * Types with a code above 20 are the Self variants, sent by this user. MessageConverter uses
     * the same split when it picks a type, so the two must change together.
     */
    public boolean isSelf() {
        return type.getCode() > 20;
    }
}
