/*
 * Passes a scheme from the page to SchemeLauncher using the application context. It therefore
 * needs no fragment or activity and has a no-argument constructor. An empty or missing scheme does
 * nothing.
 */
package com.zaltatro.mobile.webview;

import android.text.TextUtils;

import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.scheme.SchemeLauncher;

import org.json.JSONObject;

/***
 * JS注册函数名：handleScheme
 * 功能描述：交给应用的 scheme 处理（scheme 字段）
 */
public class FuncSchemeJump extends FuncBase {

    FuncSchemeJump() {
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        super.execute(jData);
        if (jData == null) {
            return null;
        }
        String scheme = jData.optString("scheme");
        if (!TextUtils.isEmpty(scheme)) {
            SchemeLauncher.launch(AppEnvironment.getAppContext(), scheme);
        }
        return null;
    }
}
