package com.zaltatro.mobile.login.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 登录 / 注销广播接收器（应用内广播）
 */
public abstract class SessionReceiver extends BroadcastReceiver {

    static final String ACTION_LOGIN = "com.zaltatro.mobile.session.LOGIN";
    static final String ACTION_LOGOUT = "com.zaltatro.mobile.session.LOGOUT";

    public static void registerLoginReceiver(Context context, SessionReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_LOGIN));
    }

    public static void registerLogoutReceiver(Context context, SessionReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_LOGOUT));
    }

    public static void unregister(Context context, SessionReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        onSessionChanged(intent.getExtras());
    }

    /**
     * @param bundle 登录时含 "loginData"（LoginData）
     */
    public abstract void onSessionChanged(Bundle bundle);
}
