/*
 * Public entry points for WeChat login, delegating to the WeChatLoginManager singleton. Call login
 * first: it stores the appId and secret that handleAuthResponse later needs to exchange the
 * returned code for an access token and then fetch user info, whose result reaches the given
 * callback.
 */
package com.zaltatro.login.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zaltatro.login.constants.WeChatLoginCallback;

/**
 * 微信登录接口类
 */
public class WeChatLogin {

    /**
     * 微信授权登录
     *
     * @param context
     * @param jsonName assets文件夹下获取appId和secret配置的json文件，直接传入文件名称
     */
    public static void login(Context context, String jsonName) {
        WeChatLoginManager.getInstance().login(context, jsonName);
    }

    /**
     * 将授权成功后返回的code交给WeChatLogin，请求accessToken后继续查询用户信息
     *
     * @param authResponse     微信授权返回的数据
     * @param userInfoCallback 获取用户信息后的回调
     */
    public static void handleAuthResponse(SendAuth.Resp authResponse, WeChatLoginCallback userInfoCallback) {
        WeChatLoginManager.getInstance().requestAccessToken(authResponse, userInfoCallback);
    }
}
