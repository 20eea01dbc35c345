/*
 * Provider contract for an instant-messaging service: connect and disconnect, open or check a chat
 * for an Activity, push unread message and email counts, and add or remove ImCallback listeners.
 */
package com.zaltatro.mobile.commonservice;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.zaltatro.mobile.commonservice.callback.ImCallback;

public interface ImService extends IProvider
{
    // 打开聊天
    void openChat(Activity activity);

    // 聊天是否已打开
    boolean isChatOpen(Activity activity);

    // 连接IM服务
    void connect();

    // 断开IM服务连接
    void disconnect();

    // 更新未读数
    void updateUnreadCount(int messageCount, int emailCount);

    // 增加一个回调
    void addCallback(ImCallback callback);

    // 移除一个回调
    void removeCallback(ImCallback callback);
}
