package com.zaltatro.mobile.commonservice.callback;

/**
 * Listener for IM events. The connect event carries no data, while results arrive as a code plus a
 * message.
 */
public interface ImCallback
{
    /**
     * 即时通讯连接成功回调
     */
    void onConnected();

    /**
     * 即时通讯结果回调
     *
     * @param code    结果码
     * @param message 结果信息
     */
    void onResult(int code, String message);
}
