/*
 * Recolours the title bar's background and its title from colour strings sent by the page. The
 * strings are parsed with Color.parseColor, and an empty or missing field leaves that colour
 * unchanged.
 */
package com.zaltatro.mobile.webview;

import android.graphics.Color;
import android.text.TextUtils;

import com.mitador.web.WebFragment;
import com.mitador.web.WebTitleBar;

import org.json.JSONObject;

/***
 * JS注册函数名：setNavigationBarColor
 * 功能描述：设置导航栏背景色（color，如 "#FFFFFF"）与标题颜色（titleColor）
 */
public class FuncSetNavigationBarColor extends FuncBase {
    private WebTitleBar webTitleBar;

    FuncSetNavigationBarColor(H5ActionController h5ActionController, WebFragment webFragment, WebTitleBar webTitleBar) {
        super(h5ActionController, webFragment);
        this.webTitleBar = webTitleBar;
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        super.execute(jData);
        if (jData == null || webTitleBar == null) {
            return null;
        }
        // parseColor throws IllegalArgumentException on a string it cannot read. Both parses share
        // one try, so a bad color also skips titleColor, while a bad titleColor keeps the
        // background already applied.
        try {
            String color = jData.optString("color");
            if (!TextUtils.isEmpty(color)) {
                webTitleBar.setRootBackgroundColor(Color.parseColor(color));
            }
            String titleColor = jData.optString("titleColor");
            if (!TextUtils.isEmpty(titleColor)) {
                webTitleBar.setTitleColor(Color.parseColor(titleColor));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }
}
