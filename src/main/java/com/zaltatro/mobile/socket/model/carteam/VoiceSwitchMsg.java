/*
 * Voice switch notice whose mode field holds MODE_ON (1) or MODE_OFF (0).
 */
package com.zaltatro.mobile.socket.model.carteam;

/**
 * 声音开启通知。
 */
public class VoiceSwitchMsg extends BaseCarTeamInfo {
    // 1:开启
    public static final int MODE_ON = 1;

    // 0:关闭
    public static final int MODE_OFF = 0;

    public int mode;
}
