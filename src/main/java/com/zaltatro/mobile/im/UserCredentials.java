/*
 * Reads the IM login pair straight from UserSettings on every call, with no caching, so a new
 * login's id and signature are picked up at once.
 */
package com.zaltatro.mobile.im;

import com.zaltatro.mobile.storage.prefs.UserSettings;

/**
 * IM 登录凭证：账号为用户 id，密码为登录时下发的 IM 签名
 */
public final class UserCredentials {

    private UserCredentials() {
    }

    public static String getAccount() {
        return UserSettings.getUserId();
    }

    public static String getPassword() {
        return UserSettings.getUserTxSig();
    }
}
