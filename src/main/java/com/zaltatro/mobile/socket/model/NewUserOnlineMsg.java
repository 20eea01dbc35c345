/*
 * Announces a user: their display name, avatar URL and latitude/longitude, along with the
 * inherited fleet and user ids.
 */
package com.zaltatro.mobile.socket.model;

public class NewUserOnlineMsg extends MemberInfo {
    /**
     * 用户名
     */
    public String userName;
    /**
     * 用户头像
     */
    public String userImgUrl;
    /**
     * 纬度
     */
    public double lat;
    /**
     * 经度
     */
    public double lng;
}
