package com.mitador.scheme;

import android.content.Intent;

/**
 * bizReceiver 管理只暴露的接口
 *
 */
interface ReceiverRegistry extends IntentSender {

    /**
     * 清空已注册的 receiver
     */
    void clear();

    /**
     * 发送广播
     *
     * @param intent
     */
    void send(Intent intent);

    /**
     * 注册 biz broadcast receiver
     *
     * @param bizId
     * @param bizReceiver
     */
    void registerReceiver(String bizId, BizBroadcastReceiver bizReceiver);

    /**
     * 注销 receiver
     *
     * @param receiver
     */
    void unregisterReceiver(BizBroadcastReceiver receiver);
}
