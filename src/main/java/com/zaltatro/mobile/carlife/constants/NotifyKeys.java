/*
 * Holds three integer state constants (0, 1, 2) and one string key, shared by implementing or
 * referencing the interface.
 */
package com.zaltatro.mobile.carlife.constants;

/**
 * @description 消息推送有关的key
 */

public interface NotifyKeys {

    int STATE_OFF = 0;
    int STATE_ON = 1;
    int STATE_PENDING = 2;

    String livePlayNotifyTimeKey = "live_play_notify_tiem";
}
