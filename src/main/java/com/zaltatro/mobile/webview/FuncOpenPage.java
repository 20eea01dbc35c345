/*
 * Opens a URL sent by the page in a new WebViewClientActivity, which needs the fragment's activity
 * to start.
 */
package com.zaltatro.mobile.webview;

import android.text.TextUtils;

import com.mitador.web.WebFragment;

import org.json.JSONObject;

/***
 * JS注册函数名：openPage
 * 功能描述：在新的H5页面打开 url（title 为可选标题）
 */
public class FuncOpenPage extends FuncBase {

    FuncOpenPage(H5ActionController h5ActionController, WebFragment webFragment) {
        super(h5ActionController, webFragment);
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        super.execute(jData);
        if (jData == null || getActivity() == null) {
            return null;
        }
        // A missing url gives "" and nothing opens. A missing title is passed on as "".
        String url = jData.optString("url");
        if (!TextUtils.isEmpty(url)) {
            WebViewClientActivity.startActivity(getActivity(), url, jData.optString("title"));
        }
        return null;
    }
}
