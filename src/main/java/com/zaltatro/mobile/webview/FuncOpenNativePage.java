/*
 * Opens an app screen from a scheme string sent by the page. It uses the fragment's activity as
 * the launch context.
 */
package com.zaltatro.mobile.webview;

import android.text.TextUtils;

import com.mitador.web.WebFragment;
import com.zaltatro.mobile.scheme.SchemeLauncher;

import org.json.JSONObject;

/***
 * JS注册函数名：openNativePage
 * 功能描述：打开原生页面（scheme，如 zhidaoauto://phoenix/...）
 */
public class FuncOpenNativePage extends FuncBase {

    FuncOpenNativePage(H5ActionController h5ActionController, WebFragment webFragment) {
        super(h5ActionController, webFragment);
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        super.execute(jData);
        // Both a request body and an activity are required. An empty or missing scheme is ignored,
        // and no reply is sent.
        if (jData == null || getActivity() == null) {
            return null;
        }
        String scheme = jData.optString("scheme");
        if (!TextUtils.isEmpty(scheme)) {
            SchemeLauncher.launch(getActivity(), scheme);
        }
        return null;
    }
}
