/*
 * Asks the UnionPay SDK which secure-element phone Pay the device supports and answers the page.
 * The query is asynchronous: execute records id as callbackId, and whichever callback fires,
 * onResult or onError, goes through callback. callback writes callbackId back into id before
 * building the reply, so the reply uses the value from this request.
 */
package com.zaltatro.mobile.webview;

import android.os.Bundle;

import com.mitador.web.WebFragment;
import com.mitador.web.jsbridge.JavascriptBridge;
import com.zaltatro.payment.union.AndroidPay;
import com.zaltatro.payment.union.SePayInfoCallback;
import com.zaltatro.payment.union.UnionPayAssist;

import org.json.JSONObject;

/***
 * JS注册函数名：getSysSupportedPayInfo
 * 功能描述：查询本机的银联手机Pay（如 Huawei Pay），回调 {code, seType, seName, useState}；
 * code 0 查询成功，-1 查询出错
 */
public class FuncGetAndroidPayInfo extends FuncBase {

    FuncGetAndroidPayInfo(H5ActionController h5ActionController, WebFragment webFragment) {
        super(h5ActionController, webFragment);
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        super.execute(jData);
        // Without an activity there is no context to query with, and no reply is sent.
        if (getActivity() == null) {
            return null;
        }
        final String callbackId = id;
        UnionPayAssist.getInstance().getSePayInfo(getActivity().getApplicationContext(), new SePayInfoCallback() {
            @Override
            public void onResult(String seType, String seName, int useState, Bundle bundle) {
                AndroidPay pay = AndroidPay.findByType(seType);
                // A known seType takes its display name from AndroidPay; an unknown one keeps the
                // SDK's seName.
                callback(callbackId, 0, seType, pay != null ? pay.getName() : seName, useState);
            }

            @Override
            public void onError(String errCode, String errDesc, String detail, String bundle) {
                // An error reports code -1 with a null type and name and useState 0; the SDK's
                // error details are not passed on.
                callback(callbackId, -1, null, null, 0);
            }
        });
        return null;
    }

    private void callback(String callbackId, int code, String seType, String seName, int useState) {
        // If the WebView is gone by the time the SDK answers, the result is dropped.
        if (webFragment == null || webFragment.getWebView() == null) {
            return;
        }
        try {
            id = callbackId;
            JSONObject json = new JSONObject();
            json.put("code", code);
            // JSONObject.put with a null value removes the key, so an error reply has no seType or
            // seName fields.
            json.put("seType", seType);
            json.put("seName", seName);
            json.put("useState", useState);
            JavascriptBridge.handleJsCallback(webFragment.getWebView(), callBackJsData(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
