/*
 * Opens the add-friend screen for a user named by the H5 page. execute reads "userId" and "source"
 * and routes to /im/friendaddwording through ARouter with request code 1003. sendDataToJs is a
 * separate path that pushes a userId and a code back to the page. It adds the extra_id recorded by
 * execute, so it must run after execute on the same instance.
 */
package com.zaltatro.mobile.webview;

import android.text.TextUtils;
import android.webkit.WebView;

import com.common.toast.ToastUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.web.WebFragment;
import com.mitador.web.jsbridge.JavascriptBridge;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class FuncAddFriendAction extends FuncBase {
    private static final String TAG = FuncAddFriendAction.class.getSimpleName();

    FuncAddFriendAction(H5ActionController h5ActionController, WebFragment webFragment) {
        super(h5ActionController, webFragment);
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        super.execute(jData);
        if (jData == null) {
            ToastUtils.show("参数为空");
            return null;
        }
        try {
            String userId = jData.optString("userId");
            String source = jData.optString("source");
            // With no userId nothing opens and no message is shown; an empty source is still
            // passed through.
            if (!TextUtils.isEmpty(userId))
                requestAddFriend(userId, source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void requestAddFriend(String userId, String source) {
        // Navigating with a request code starts the screen for a result that is delivered to the
        // activity from getActivity.
        ARouter.getInstance().build("/im/friendaddwording")
                .withString("mUserId", userId)
                .withString("mAddSource", source).navigation(getActivity(), 1003);
    }

    /***
     * 发送数据给Js
     */
    public void sendDataToJs(WebView webview, String userId, int code) {
        // Unlike the auto-called handlers, this pushes its reply through JavascriptBridge itself,
        // because execute has already returned null.
        try {
            JSONObject json = new JSONObject();
            json.put("userId", userId);
            json.put("code", code);
            SimpleLog.error(TAG, "json:" + json.toString(), new Object[0]);
            JavascriptBridge.handleJsCallback(webview, callBackJsData(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
