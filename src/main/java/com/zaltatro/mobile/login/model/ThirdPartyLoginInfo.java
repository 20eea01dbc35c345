/*
 * Wraps one ThirdPartyLoginModel for a third-party login request, with a type constant set to 1.
 */
package com.zaltatro.mobile.login.model;

/**
 * 第三方登录信息
 */
public class ThirdPartyLoginInfo {

    public static final int THIRD_LOGIN_TYPE = 1;

    public ThirdPartyLoginModel thirdPartyLoginInfo;

    public void setThirdPartyLoginInfo(ThirdPartyLoginModel thirdPartyLoginInfo) {
        this.thirdPartyLoginInfo = thirdPartyLoginInfo;
    }
}
