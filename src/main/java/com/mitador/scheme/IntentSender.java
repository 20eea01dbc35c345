package com.mitador.scheme;

import android.content.Intent;

/**
 * Intent 发送
 *
 */
public interface IntentSender {

    /**
     * 发送 intent
     *
     * @param intent
     */
    void send(Intent intent);
}
