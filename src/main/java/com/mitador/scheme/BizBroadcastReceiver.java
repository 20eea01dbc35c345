package com.mitador.scheme;

import android.content.Context;
import android.content.Intent;

/**
 * 业务广播 receiver 的入口
 */
public abstract class BizBroadcastReceiver {

    /**
     * 接收广播的回调
     *
     * @param context
     * @param intent
     */
    public abstract void onReceive(Context context, Intent intent);

}
