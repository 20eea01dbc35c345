/*
 * Carries a new fleet name along with the inherited fleet and user ids.
 */
package com.zaltatro.mobile.socket.model;

public class UpdateFleetNameMessage extends MemberInfo {
    /** 车队名称 */
    public String name;
}
