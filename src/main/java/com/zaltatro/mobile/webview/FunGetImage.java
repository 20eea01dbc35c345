/*
 * Opens the photo picker for the page and later passes the picker's JSON result back. execute
 * starts SelectPhotoActivity for a result under JsBridgeManager.TAKE_PHOTO_CODE, and the code that
 * receives that result calls sendDataToJs with the returned string.
 */
package com.zaltatro.mobile.webview;

import android.app.Activity;
import android.webkit.WebView;

import com.mitador.web.WebFragment;
import com.mitador.web.jsbridge.JavascriptBridge;
import com.zaltatro.mobile.activity.SelectPhotoActivity;

import org.json.JSONObject;

/***
 * JS注册函数名：obtainImage
 * 功能描述：拍照或从相册选图（type: camera/album/both，quality 0-1，cut 1 裁剪），
 * 结果经 JsBridgeManager.TAKE_PHOTO_CODE 回到 sendDataToJs
 */
public class FunGetImage extends FuncBase {

    FunGetImage(H5ActionController h5ActionController, WebFragment webFragment) {
        super(h5ActionController, webFragment);
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        super.execute(jData);
        Activity activity = getActivity();
        if (jData == null || activity == null) {
            return null;
        }
        // A missing quality defaults to 1 and a missing cut to 0. quality is narrowed from double
        // to float.
        SelectPhotoActivity.start(activity, jData.optString("type"), (float) jData.optDouble("quality", 1),
                jData.optInt("cut"), JsBridgeManager.TAKE_PHOTO_CODE);
        return null;
    }

    /***
     * 发送数据给Js：result 为选图页返回的 JSON {code, path}
     */
    public void sendDataToJs(WebView webView, String result) {
        try {
            // A null result still answers with an empty object. An unparsable one throws, is
            // logged, and no reply is sent.
            JSONObject json = result == null ? new JSONObject() : new JSONObject(result);
            JavascriptBridge.handleJsCallback(webView, callBackJsData(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
