package com.zaltatro.mobile.im.callback;

import com.tencent.imsdk.TIMMessageListener;

/**
 * 新消息监听：返回 true 时后注册的监听不再收到这些消息
 */
public interface NewMessageListener extends TIMMessageListener {
}
