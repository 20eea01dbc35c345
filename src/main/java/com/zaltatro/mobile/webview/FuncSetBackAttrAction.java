/*
 * Sets whether the title bar's back button is visible. On request, it also replaces the button's
 * click handling with a reply to the page.
 */
package com.zaltatro.mobile.webview;

import android.view.View;

import com.mitador.web.WebFragment;
import com.mitador.web.WebTitleBar;

import org.json.JSONObject;

/***
 * JS注册函数名：setPageGobackAttributes
 * 功能描述：设置返回键：hidden=1 隐藏；intercept=1 时点击返回键不返回，而是回调给页面
 */
public class FuncSetBackAttrAction extends FuncBase {
    private WebTitleBar webTitleBar;

    FuncSetBackAttrAction(H5ActionController h5ActionController, WebFragment webFragment, WebTitleBar webTitleBar) {
        super(h5ActionController, webFragment);
        this.webTitleBar = webTitleBar;
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        super.execute(jData);
        if (jData == null || webTitleBar == null) {
            return null;
        }
        // Any hidden value other than 1, including a missing one, shows the button.
        webTitleBar.setBackVisible(jData.optInt("hidden") != 1);
        // Without intercept=1, any listener set by an earlier call stays in place.
        if (jData.optInt("intercept") == 1) {
            // id is captured now and restored in onClick, so every tap answers this request with
            // {"action":"goback"}.
            final String callbackId = id;
            webTitleBar.setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    id = callbackId;
                    try {
                        com.mitador.web.jsbridge.JavascriptBridge.handleJsCallback(webFragment.getWebView(),
                                callBackJsData(new JSONObject().put("action", "goback")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return null;
    }
}
