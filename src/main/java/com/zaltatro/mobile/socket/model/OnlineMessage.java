/*
 * Reports a member's current latitude and longitude along with the inherited ids.
 */
package com.zaltatro.mobile.socket.model;

public class OnlineMessage extends MemberInfo {
    /**
     * 在线消息  - 上报位置
     */

    public double lat;

    public double lng;
}
