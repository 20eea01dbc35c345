/*
 * Wraps the login response. result is a public field, while LoginResult keeps its values behind
 * getters and setters, so they can be read or replaced after login.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;

/**
 * 登录结果：token、IM 签名与用户信息
 */
public class LoginData extends BaseData implements Serializable {

    public LoginResult result;

    /**
     * Because this class is Serializable, UserInfo and WeChatUserInfo must also be Serializable
     * for Java serialisation of a LoginResult to succeed.
     */
    public static class LoginResult implements Serializable {

        private String token;
        private String userSig;
        private UserInfo userInfo;
        /**
         * An int code whose values are not interpreted here.
         */
        private int verifyType;
        private String jsUrl;
        private WeChatUserInfo weChatUserDetail;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUserSig() {
            return userSig;
        }

        public void setUserSig(String userSig) {
            this.userSig = userSig;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public int getVerifyType() {
            return verifyType;
        }

        public void setVerifyType(int verifyType) {
            this.verifyType = verifyType;
        }

        public String getJsUrl() {
            return jsUrl;
        }

        public void setJsUrl(String jsUrl) {
            this.jsUrl = jsUrl;
        }

        public WeChatUserInfo getWeChatUserDetail() {
            return weChatUserDetail;
        }

        public void setWeChatUserDetail(WeChatUserInfo weChatUserDetail) {
            this.weChatUserDetail = weChatUserDetail;
        }

    }
}
