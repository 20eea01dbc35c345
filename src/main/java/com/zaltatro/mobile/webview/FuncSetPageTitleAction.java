/*
 * Applies a page's setPageTitle call to the native title bar. It shows the bar and sets the title
 * text, and separately applies a title color. Both setters do nothing when the title bar given to
 * the constructor is null.
 */
package com.zaltatro.mobile.webview;

import android.graphics.Color;
import android.text.TextUtils;

import com.common.toast.ToastUtils;
import com.mitador.web.WebFragment;
import com.mitador.web.WebTitleBar;

import org.json.JSONObject;

/**
 * JS注册函数名：setPageTitle
 * 功能描述：设置标题
 */

public class FuncSetPageTitleAction extends FuncBase {

    private WebTitleBar webTitleBar;

    FuncSetPageTitleAction(H5ActionController controller, WebFragment webFragment, WebTitleBar webTitleBar) {
        super(controller, webFragment);
        this.webTitleBar = webTitleBar;
    }

    @Override
    public JSONObject execute(JSONObject jsonObject) {
        super.execute(jsonObject);
        if (jsonObject == null) {
            ToastUtils.show("参数为空");
            return null;
        }

        try {
            String title = jsonObject.optString("title");
            // optString returns an empty string for a missing key, so an absent or empty title
            // leaves the current title as it is.
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
            String color = jsonObject.optString("titleColor");
            // The color is applied even when no title was sent. Color.parseColor throws
            // IllegalArgumentException on a malformed value, and the catch below swallows it, so
            // the title already set stays.
            setTitleColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void setTitle(String title) {
        if (webTitleBar != null) {
            webTitleBar.setTitleVisible(true);
            webTitleBar.setTitle(title);
        }
    }

    public void setTitleColor(String color){
        if (webTitleBar != null && !TextUtils.isEmpty(color)) {
            webTitleBar.setTitleColor(Color.parseColor(color));
        }
    }
}
