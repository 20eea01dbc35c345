/*
 * Returns the page's parameters merged with the app's common parameters and signature. Every key
 * of the request is copied into a CommonParams.ParamsBuilder, and build produces the final map.
 * The map goes back to the page as JSON in the same synchronous call.
 */
package com.zaltatro.mobile.webview;

import com.mitador.web.WebFragment;
import com.mitador.web.jsbridge.JavascriptBridge;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.api.CommonParams;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/***
 * JS注册函数名：getParamsSignature
 * 功能描述：给页面的参数加上公共参数与签名后回调给页面
 */
public class FuncGetParamsSignature extends FuncBase {

    FuncGetParamsSignature(H5ActionController h5ActionController, WebFragment webFragment) {
        super(h5ActionController, webFragment);
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        super.execute(jData);
        if (jData == null || webFragment == null) {
            return null;
        }
        CommonParams.ParamsBuilder builder = new CommonParams.ParamsBuilder(AppEnvironment.getAppContext());
        // Values keep their JSON types; nested objects and arrays are passed to the builder as
        // they are.
        Iterator<String> keys = jData.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            builder.put(key, jData.opt(key));
        }
        Map<String, Object> signed = builder.build();
        // The result reaches the page through this callback; execute itself still returns null.
        JavascriptBridge.handleJsCallback(webFragment.getWebView(), callBackJsData(new JSONObject(signed)));
        return null;
    }
}
