/*
 * Announces a newly online motorcade member with position, avatar URL, name and microphone
 * permission.
 */
package com.zaltatro.mobile.socket.model.carteam;

/**
 * 车队新成员上线。
 */
public class NewUserOnlineMsg extends BaseCarTeamInfo {
    public double lng;
    public double lat;
    public String userImgUrl;
    public String userName;
    public int micPermission;
}
