/*
 * Callback that receives each pushed business message as its parsed type and its raw content.
 */
package com.zaltatro.mobile.socket;

/**
 * 业务消息监听器。
 */
public interface BizMessageListener {

    void onMessage(BizMessageType type, String content);
}
