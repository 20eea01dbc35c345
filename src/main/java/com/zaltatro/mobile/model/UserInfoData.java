/*
 * A response wrapper whose result field holds a UserInfo. It has a getter but no setter.
 */
package com.zaltatro.mobile.model;

public class UserInfoData extends BaseData2 {
    private UserInfo result;

    public UserInfo getResult() {
        return result;
    }
}
