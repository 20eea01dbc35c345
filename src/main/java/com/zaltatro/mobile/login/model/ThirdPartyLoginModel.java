/*
 * Holds the third-party type, code and app name for a third-party login; each field is set only
 * through its setter and has no getter.
 */
package com.zaltatro.mobile.login.model;

/**
 * 第三方登录信息
 */
public class ThirdPartyLoginModel {

    private int thirdPartyType;

    private String thirdPartyCode;

    private String appName;

    public void setThirdPartyType(int thirdPartyType) {
        this.thirdPartyType = thirdPartyType;
    }

    public void setThirdPartyCode(String thirdPartyCode) {
        this.thirdPartyCode = thirdPartyCode;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
