/*
 * Online notice for a motorcade user with coordinates and microphone permission.
 */
package com.zaltatro.mobile.socket.model.carteam;

/**
 * 上线通知。
 */
public class OnlineMessage extends BaseCarTeamInfo {
    public double lng;
    public double lat;
    public int micPermission;
}
