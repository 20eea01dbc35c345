/*
 * Timeout-offline notice for a motorcade user, carrying an integer GMEChannelId.
 */
package com.zaltatro.mobile.socket.model.carteam;

/**
 * 车队超时下线。
 */
public class TimeOutMsg extends BaseCarTeamInfo {
    public int GMEChannelId;
}
