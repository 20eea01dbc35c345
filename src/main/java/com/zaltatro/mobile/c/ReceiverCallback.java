/*
 * One-method callback that receives a broadcast's Context and Intent.
 */
package com.zaltatro.mobile.c;

import android.content.Context;
import android.content.Intent;

/**
 * 广播接收器回调简化类
 */


public interface ReceiverCallback {
    void onReceive(Context context, Intent intent);
}
