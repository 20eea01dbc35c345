/*
 * Opens the login and registration screen when the page asks. The request body is ignored, no
 * reply is sent, and nothing happens when the fragment has no activity.
 */
package com.zaltatro.mobile.webview;

import com.mitador.web.WebFragment;
import com.zaltatro.mobile.login.activity.LoginAndRegisterActivity;

import org.json.JSONObject;

/***
 * JS注册函数名：login
 * 功能描述：打开登录页
 */
public class FuncLogin extends FuncBase {

    FuncLogin(H5ActionController h5ActionController, WebFragment webFragment) {
        super(h5ActionController, webFragment);
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        super.execute(jData);
        if (getActivity() != null) {
            LoginAndRegisterActivity.start(getActivity());
        }
        return null;
    }
}
