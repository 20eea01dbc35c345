/*
 * Carries a destination's coordinates and address text along with the inherited ids.
 */
package com.zaltatro.mobile.socket.model;

public class UpdateDestMessage extends MemberInfo {

    /** 纬度 */
    public double lat;
    /** 经度 */
    public double lng;
    /** 目的地地址 */
    public String address;
}
