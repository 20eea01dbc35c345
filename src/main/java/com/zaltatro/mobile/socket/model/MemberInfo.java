/*
 * Serializable base that holds the fleet id and user id that the other message classes inherit.
 */
package com.zaltatro.mobile.socket.model;

import java.io.Serializable;

public class MemberInfo implements Serializable {
    /** 车队ID */
    public String motorcadeId;
    /** 用户ID */
    public String userId;
}
