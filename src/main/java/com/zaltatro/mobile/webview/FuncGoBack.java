/*
 * Lets the page trigger the fragment's back handling. The request body is ignored and nothing is
 * returned to the page.
 */
package com.zaltatro.mobile.webview;

import com.mitador.web.WebFragment;
import com.mitador.web.WebTitleBar;

import org.json.JSONObject;

/***
 * JS注册函数名：pageGobackAction
 * 功能描述：返回上一页；没有上一页时关闭页面
 */
public class FuncGoBack extends FuncBase {
    private WebTitleBar webTitleBar;

    FuncGoBack(H5ActionController h5ActionController, WebFragment webFragment, WebTitleBar webTitleBar) {
        super(h5ActionController, webFragment);
        this.webTitleBar = webTitleBar;
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        super.execute(jData);
        // Without a fragment the call does nothing.
        if (webFragment != null) {
            webFragment.handleBack(true);
        }
        return null;
    }
}
