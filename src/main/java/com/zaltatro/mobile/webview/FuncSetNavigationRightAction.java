/*
 * Puts a single text button on the right of the title bar, whose taps reply to the page, or
 * removes it. The click listener replays this call's id, so taps keep answering this request.
 */
package com.zaltatro.mobile.webview;

import android.text.TextUtils;
import android.view.View;

import com.mitador.web.WebFragment;
import com.mitador.web.WebTitleBar;
import com.mitador.web.jsbridge.JavascriptBridge;
import com.zaltatro.mobile.widget.TitleBarRightView;

import org.json.JSONObject;

/***
 * JS注册函数名：setNavigationRightAction
 * 功能描述：导航栏右侧按钮（title 文字），点击时回调页面；title 为空时移除按钮
 */
public class FuncSetNavigationRightAction extends FuncBase {
    private WebTitleBar webTitleBar;

    FuncSetNavigationRightAction(H5ActionController h5ActionController, WebFragment webFragment, WebTitleBar webTitleBar) {
        super(h5ActionController, webFragment);
        this.webTitleBar = webTitleBar;
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        super.execute(jData);
        if (jData == null || webTitleBar == null) {
            return null;
        }
        // Clearing first makes each call replace the previous button instead of adding another
        // one.
        webTitleBar.clearRightViews();
        String title = jData.optString("title");
        // An empty or missing title leaves the area cleared and hidden, and no reply is ever sent
        // for it.
        if (TextUtils.isEmpty(title)) {
            webTitleBar.setRightViewVisible(false);
            return null;
        }
        // Captured now and written back into id on each tap, so every tap sends {"clicked":1} to
        // this request, possibly many times.
        final String callbackId = id;
        TitleBarRightView rightView = new TitleBarRightView(webTitleBar.getContext());
        rightView.setText(title);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                id = callbackId;
                try {
                    JavascriptBridge.handleJsCallback(webFragment.getWebView(), callBackJsData(new JSONObject().put("clicked", 1)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webTitleBar.addRightView(rightView);
        webTitleBar.setRightViewVisible(true);
        return null;
    }
}
