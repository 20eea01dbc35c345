/*
 * Starts the app's own QR scanner from the page. Unlike obtainQRCodeInfo, no result is sent back,
 * and nothing happens without an activity.
 */
package com.zaltatro.mobile.webview;

import com.mitador.web.WebFragment;
import com.zaltatro.mobile.activity.ScanQrActivity;

import org.json.JSONObject;

/***
 * JS注册函数名：scanQRCode
 * 功能描述：打开扫一扫，扫描结果由应用自己的二维码处理链处理
 */
public class FuncScanQR extends FuncBase {

    FuncScanQR(H5ActionController h5ActionController, WebFragment webFragment) {
        super(h5ActionController, webFragment);
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        super.execute(jData);
        if (getActivity() != null) {
            ScanQrActivity.startScan(getActivity());
        }
        return null;
    }
}
