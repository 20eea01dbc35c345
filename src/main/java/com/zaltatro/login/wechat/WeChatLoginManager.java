/*
 * Runs the WeChat authorization-code login as a chain of steps. login reads the asset config,
 * keeps appId and appSecret in static fields and sends an authorization request through the WeChat
 * API; the response code then comes back through requestAccessToken, which fetches an access token
 * inside ThreadUtils.execute and posts the reply to the static handler. The handler extracts
 * access_token and openid, requests user info the same way, and passes that raw reply to the
 * stored callback, or null on failure. Because appId, appSecret and the callback are static and
 * shared, login must succeed before requestAccessToken, and a newer callback replaces an older
 * one.
 */
package com.zaltatro.login.wechat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.ui.helper.SimpleToast;
import com.mitador.utils.ThreadUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zaltatro.login.constants.WeChatConstants;
import com.zaltatro.login.constants.WeChatLoginCallback;
import com.zaltatro.login.http.WeChatHttpUtil;
import com.zaltatro.login.model.WeChatAccount;
import com.zaltatro.wxbase.WXApiManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录管理类
 */
public class WeChatLoginManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile WeChatLoginManager instance;
    /**
     * Built with the no-argument Handler constructor during class initialization, so it binds to
     * the Looper of whichever thread first loads this class; that thread must have a Looper, and
     * every result is delivered on it.
     */
    private static WeChatHandler handler = new WeChatHandler();
    private static final String TAG = "WXLogin";

    /**
     * Set by login and read by requestAccessToken; the values stay in place across logins for the
     * life of the process.
     */
    private static String appId;
    private static String appSecret;
    /**
     * Only one callback is kept: a second requestAccessToken before the first finishes sends both
     * results to the newer callback.
     */
    private static WeChatLoginCallback userInfoCallback;

    /**
     * message.what codes telling the handler which reply a message carries.
     */
    private static final int MSG_ACCESS_TOKEN = 1;
    private static final int MSG_USER_INFO = 2;

    private WeChatLoginManager() {

    }

    static WeChatLoginManager getInstance() {
        if (null == instance) {
            synchronized (WeChatLoginManager.class) {
                if (null == instance) {
                    instance = new WeChatLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 发起授权请求
     *
     * @param context
     * @param jsonName assets下的配置文件名
     */
    public void login(Context context, String jsonName) {
        // Switches to the application context so nothing handed on keeps the caller's Activity.
        context = context.getApplicationContext();
        // An empty file name returns silently, with no log or toast.
        if (TextUtils.isEmpty(jsonName)) {
            return;
        }
        String jsonContent = WeChatHttpUtil.readAssetFile(context, jsonName);
        if (TextUtils.isEmpty(jsonContent)) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        // The asset file is read again here and parsed; a null or empty map means the JSON could
        // not be parsed.
        Map<String, WeChatAccount> weChatAccountMap = WeChatHttpUtil.parseAppConfig(WeChatHttpUtil.readAssetFile(applicationContext, jsonName));
        if (null == weChatAccountMap || weChatAccountMap.isEmpty()) {
            SimpleLog.error(TAG, "微信登录失败，请查看是否设置appId");
            return;
        }
        WeChatAccount account = weChatAccountMap.get(WeChatConstants.KEY_WECHAT);
        // appId is stored before the install check, while appSecret is stored only after that
        // check passes.
        appId = account.getAppKey();
        if (TextUtils.isEmpty(appId) || !WeChatHttpUtil.isWeChatInstalled(applicationContext, appId)) {
            // An empty appKey shows the same not-installed toast as a missing WeChat app.
            SimpleToast.show(applicationContext, "未安装微信App");
            return;
        }
        appSecret = account.getAppSecret();
        sendAuthRequest(applicationContext, appId);
    }

    /**
     * 发送授权信息
     *
     * @param context
     * @param appId
     */
    private void sendAuthRequest(Context context, String appId) {
        if (TextUtils.isEmpty(appId)) {
            SimpleLog.error(TAG, "appId为空");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope, which the later userinfo request depends on.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        IWXAPI iwxapi = WXApiManager.getInstance().createApi(context.getApplicationContext(), appId);
        iwxapi.sendReq(req);
    }

    /**
     * 拿到code后请求取得accessToken
     *
     * @param authResponse
     * @param callback     获取用户信息后的回调
     */
    public void requestAccessToken(SendAuth.Resp authResponse, WeChatLoginCallback callback) {
        // Needs a code in the response plus the appId and appSecret saved by a successful login;
        // otherwise it only logs.
        if (null == authResponse || TextUtils.isEmpty(authResponse.code)
                || TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(appSecret)) {
            SimpleLog.error(TAG, "微信登录失败，请查看返回的code，appId, appSecret是否为空");
            return;
        }
        // The callback is stored only after validation passes, so a rejected call leaves any
        // earlier callback in place.
        userInfoCallback = callback;
        // These four entries become the query string of the access-token request through
        // buildApiUrl.
        final Map<String, String> params = new HashMap<>();
        params.put(WeChatConstants.PARAM_APP_ID, appId);
        params.put(WeChatConstants.PARAM_SECRET, appSecret);
        params.put(WeChatConstants.PARAM_CODE, authResponse.code);
        params.put(WeChatConstants.PARAM_GRANT_TYPE, WeChatConstants.GRANT_TYPE_AUTH_CODE);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // content is null when the request fails; it is posted anyway so the handler can
                // report the failure.
                String content = WeChatHttpUtil.httpGet(WeChatHttpUtil.buildApiUrl(WeChatConstants.ACCESS_TOKEN_PATH, params));
                // Message.obtain takes a Message from the shared pool instead of allocating a new
                // one.
                Message message = Message.obtain();
                message.what = MSG_ACCESS_TOKEN;
                message.obj = content;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 请求用户信息
     *
     * @param params
     */
    private void requestUserInfo(final Map<String, String> params) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // params holds the access_token and openid from the token reply; a failed request
                // posts null, which reaches the callback unchanged.
                String content = WeChatHttpUtil.httpGet(WeChatHttpUtil.buildApiUrl(WeChatConstants.USER_INFO_PATH, params));
                Message message = Message.obtain();
                message.what = MSG_USER_INFO;
                message.obj = content;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * A static nested class holds no reference to a manager instance; it reads the shared static
     * fields instead.
     */
    private static class WeChatHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes other than the two known ones are ignored.
            switch (msg.what) {
                case MSG_ACCESS_TOKEN:
                    handleAccessToken((String) msg.obj);
                    break;
                case MSG_USER_INFO:
                    // The user-info reply is passed on as raw text, or null if that request
                    // failed; with no callback it is only logged.
                    if (null != userInfoCallback) {
                        userInfoCallback.onResult((String) msg.obj);
                    } else {
                        SimpleLog.error(TAG, "回调用户信息失败");
                    }
                    break;
            }
        }

        private void handleAccessToken(String content) {
            // A null or empty token reply counts as failure and ends the chain with
            // onResult(null).
            if (TextUtils.isEmpty(content)) {
                notifyAccessTokenFailure();
                return;
            }
            // 确保单例已创建
            if (null == instance) {
                instance = WeChatLoginManager.getInstance();
            }
            try {
                JSONObject jsonObject = new JSONObject(content);
                // Missing fields become empty strings through optString; only unparseable text
                // takes the failure path.
                String accessToken = jsonObject.optString(WeChatConstants.PARAM_ACCESS_TOKEN);
                String openid = jsonObject.optString(WeChatConstants.PARAM_OPEN_ID);
                Map<String, String> params = new HashMap<>();
                params.put(WeChatConstants.PARAM_ACCESS_TOKEN, accessToken);
                params.put(WeChatConstants.PARAM_OPEN_ID, openid);
                // requestUserInfo is an instance method, which is why the singleton is needed
                // here.
                instance.requestUserInfo(params);
            } catch (JSONException e) {
                e.printStackTrace();
                notifyAccessTokenFailure();
            }
        }

        private void notifyAccessTokenFailure() {
            SimpleLog.error(TAG, "获取accessToken失败");
            // Failure is signalled only by onResult(null), so a callback must treat null as a
            // failed login.
            if (null != userInfoCallback) {
                userInfoCallback.onResult(null);
            }
        }
    }
}
