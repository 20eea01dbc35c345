/*
 * Shows or hides the title bar's back and close buttons from flags sent by the page.
 */
package com.zaltatro.mobile.webview;

import com.mitador.web.WebFragment;
import com.mitador.web.WebTitleBar;

import org.json.JSONObject;

/***
 * JS注册函数名：setNavigationBarBackAttrs
 * 功能描述：设置导航栏返回键与关闭键的显示：back、close 为 0 隐藏，1 显示，不传不变
 */
public class FuncSetNavigationBarBackAttrs extends FuncBase {
    private WebTitleBar webTitleBar;

    FuncSetNavigationBarBackAttrs(H5ActionController h5ActionController, WebFragment webFragment, WebTitleBar webTitleBar) {
        super(h5ActionController, webFragment);
        this.webTitleBar = webTitleBar;
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        super.execute(jData);
        if (jData == null || webTitleBar == null) {
            return null;
        }
        // has() lets an absent key leave the button as it is. Any present value other than 1, for
        // example 2 or "x", hides the button.
        if (jData.has("back")) {
            webTitleBar.setBackVisible(jData.optInt("back") == 1);
        }
        if (jData.has("close")) {
            webTitleBar.setCloseVisible(jData.optInt("close") == 1);
        }
        return null;
    }
}
