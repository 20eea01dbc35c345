/*
 * Lets the page scan a QR code and get the text back. execute starts ScanQrActivity for a result
 * under JsBridgeManager.SCAN_QR_REQUEST_CODE. The result handler then calls sendDataToJs with a
 * code and the scanned text.
 */
package com.zaltatro.mobile.webview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.mitador.web.WebFragment;
import com.mitador.web.jsbridge.JavascriptBridge;
import com.zaltatro.mobile.activity.ScanQrActivity;

import org.json.JSONObject;

/***
 * JS注册函数名：obtainQRCodeInfo
 * 功能描述：扫码并把结果（qrData）经 JsBridgeManager.SCAN_QR_REQUEST_CODE 回调给页面
 */
public class FuncObtainQRCodeInfo extends FuncBase {

    FuncObtainQRCodeInfo(H5ActionController h5ActionController, WebFragment webFragment) {
        super(h5ActionController, webFragment);
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        super.execute(jData);
        Activity activity = getActivity();
        if (activity != null) {
            // With no activity the scan never starts and the page gets no reply.
            activity.startActivityForResult(new Intent(activity, ScanQrActivity.class), JsBridgeManager.SCAN_QR_REQUEST_CODE);
        }
        return null;
    }

    /***
     * 发送数据给Js：code 0 成功，-1 取消或失败
     */
    public void sendDataToJs(WebView webView, int code, String qrData) {
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            // A null qrData removes the key, so such a reply carries only the code.
            json.put("qrData", qrData);
            JavascriptBridge.handleJsCallback(webView, callBackJsData(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
