/*
 * Enumerates the business push types; each constant's name must equal the type string the server
 * sends, exactly and with the same case.
 */
package com.zaltatro.mobile.socket;

import android.text.TextUtils;

/**
 * 业务消息类型。
 */
public enum BizMessageType {
    carTeamCoordinate,
    beckon,
    voiceSwitch,
    updateDestination,
    dissolve,
    kickOut,
    quit,
    onTheLine,
    offTheLine,
    updateMotorcadeName,
    newUserOnline,
    otherLogin,
    changeMotorcade,
    channelGME,
    im_emoji,              //表情推送
    carMotorcadeKick,              //管理员踢出车队
    motorcadeServer_micPermission, //麦克风权限被开启或关闭
    unknown;

    /**
     * Returns null for a null or empty string and the constant whose name matches the text
     * case-sensitively, otherwise unknown; e.g. "kickOut" gives kickOut, "kickout" gives unknown.
     */
    public static BizMessageType parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        for (BizMessageType type : values()) {
            if (type.name().equals(text)) {
                return type;
            }
        }
        return unknown;
    }
}
