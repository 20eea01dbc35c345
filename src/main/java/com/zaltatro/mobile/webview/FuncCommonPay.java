/*
 * Starts a payment for an H5 page and reports the outcome back later. execute hands the request
 * JSON to PayManager. It first answers at once if channel "5" is chosen and the WeChat check
 * fails. Results arrive on EventBus as CommonPayResult events, delivered on the main thread to
 * callbackJs, which sends them to the WebView with the request's extra_id. The constructor
 * registers the handler, so it keeps receiving events until unregisterJsCallbackEvent is called.
 */
package com.zaltatro.mobile.webview;

import android.text.TextUtils;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.ui.helper.SimpleToast;
import com.mitador.web.WebFragment;
import com.mitador.web.jsbridge.JavascriptBridge;
import com.jalnedor.utilslib.ActivityStack;
import com.zaltatro.payment.channel.PayChannelChecker;
import com.zaltatro.payment.PayManager;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FuncCommonPay extends FuncBase {
    private static final String TAG = "FuncCommonPay";

    FuncCommonPay(H5ActionController h5ActionController, WebFragment webFragment) {
        super(h5ActionController, webFragment);
        // Registered from creation so that a result can arrive after execute has returned.
        registerJsCallbackEvent();
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        super.execute(jData);
        try {
            if (jData != null) {
                String payChannel = jData.optString("currentPayChannel");
                if (TextUtils.equals(payChannel, "5") && !PayChannelChecker.getInstance().isWechatInstalled(getActivity().getApplicationContext())) {
                    // The request's own currentPayChannel is echoed back with code 2 and a toast,
                    // and PayManager is not called.
                    CommonPayResult commonPayResult = new CommonPayResult();
                    commonPayResult.code = 2;
                    commonPayResult.msg = "请您先安装微信APP";
                    commonPayResult.payChannel = payChannel;
                    callbackJs(commonPayResult);
                    SimpleToast.show(getActivity().getApplicationContext(), "请您先安装微信APP");
                    return null;
                }
                // The full request, without extra_id, goes to the payment flow on the top
                // activity; this method never replies itself.
                PayManager.pay(ActivityStack.getTopActivity(), jData.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Called directly for the WeChat check and by EventBus on the main thread. It sends nothing
     * unless the WebFragment is attached and has a WebView. id is null only before this instance's
     * first execute, so results posted before then are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callbackJs(CommonPayResult response) {
        try {
            if (webFragment != null && webFragment.isAdded() && webFragment.getWebView() != null) {
                if (id == null) return;
                JSONObject jo = new JSONObject();
                jo.put("payChannel", response.payChannel);
                jo.put("code", response.code);
                jo.put("msg", response.msg);
                JavascriptBridge.handleJsCallback(webFragment.getWebView(), callBackJsData(jo));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterJsCallbackEvent() {
        // Checked first, so repeated calls do nothing.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        SimpleLog.debug(TAG, "unregister event bus event", new Object[0]);
    }

    public void registerJsCallbackEvent() {
        // EventBus throws when the same subscriber registers twice, so the check makes repeated
        // calls harmless.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        SimpleLog.debug(TAG, "register event bus event", new Object[0]);
    }

    /**
     * Result payload; in this file code 2 means the WeChat check failed, and other codes come from
     * whoever posts the event.
     */
    public static class CommonPayResult implements Serializable {
        public int code;
        public String msg;
        public String payChannel;
    }
}
