/*
 * Callback registered with MessageDispatcher and invoked once per MSG_ARRIVED dispatch.
 */
package com.zaltatro.mobile.utils.message;

public interface MessageListener {
    /**
     * 消息到来
     */
    void onMsgArrived();
}
