/*
 * Static helpers over UserSettings that report login state and profile-completion status, and send
 * the user either to a scheme or to the login screen.
 */
package com.zaltatro.mobile.login.helper;

import android.content.Context;

import com.zaltatro.mobile.login.activity.LoginAndRegisterActivity;
import com.zaltatro.mobile.model.UserInfo;
import com.zaltatro.mobile.scheme.SchemeLauncher;
import com.zaltatro.mobile.storage.prefs.UserSettings;

/**
 * 登录相关帮助类
 */

public class LoginHelper {

    public static boolean isLoggedIn() {
        return UserSettings.isLoggedIn();
    }

    /**
     * 获取完善状态
     * 返回1： 请登录 返回2：完善状态 返回  0 ：无须完善
     */
    public static int getPerfectStatus() {
        UserInfo userInfo = UserSettings.getUserInfo();
        if (userInfo == null) {
            return 1;
        } else if (userInfo.getPerfectFlag() == 1) {
            return 2;
        }
        return 0;
    }

    public static UserInfo getCurrentUserInfo() {
        return UserSettings.getUserInfo();
    }


    /**
     * 打开登录
     */
    public static void openLogin(Context context, String successUrl) {
        LoginAndRegisterActivity.startWithSuccessUrl(context, successUrl);
    }

    /***
     * 已登录且无须完善时打开scheme，否则打开登录页
     * */
    public static void openLoginOrScheme(Context context, String scheme) {
        // The scheme launches only when both checks pass. Otherwise the status is passed as the
        // show type. For example, if not logged in but user info is stored with flag 0, show type
        // 0 is passed.
        if (isLoggedIn() && getPerfectStatus() == 0) {
            SchemeLauncher.launch(context, scheme);
        } else {
            LoginAndRegisterActivity.startWithShowTypeAndUrl(context, getPerfectStatus(), scheme);
        }
    }
}
