package com.zaltatro.mobile.login.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 会话：登录结果经登录广播交给 BaseApp 保存，注销经注销广播清除
 */
public final class LoginSession {

    private LoginSession() {
    }

    /**
     * 保存登录信息
     *
     * @param bundle 含 "loginData"
     */
    public static void saveSession(Context context, Bundle bundle) {
        Intent intent = new Intent(SessionReceiver.ACTION_LOGIN);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
    }

    public static void saveLoginData(Context context, Bundle bundle) {
        saveSession(context, bundle);
    }

    /**
     * 注销：清除用户信息与会话缓存
     */
    public static void logout(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(new Intent(SessionReceiver.ACTION_LOGOUT));
    }

    public static void clearSession(Context context) {
        logout(context);
    }

    /**
     * 打开登录页时，旧的会话不再有效
     */
    public static void onLoginStarted(Context context) {
        clearSession(context);
    }
}
