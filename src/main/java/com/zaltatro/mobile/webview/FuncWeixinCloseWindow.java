/*
 * Finishes the hosting activity when the page calls closeWindow. If a payload is sent, it is
 * logged at debug level and otherwise ignored.
 */
package com.zaltatro.mobile.webview;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.web.WebFragment;

import org.json.JSONObject;

/**
 * JS注册函数名：closeWindow
 * 功能描述：关闭当前页面
 */

public class FuncWeixinCloseWindow extends FuncBase {

    private static final String TAG = "FuncWeixinCloseWindow";

    FuncWeixinCloseWindow(H5ActionController controller, WebFragment webFragment) {

        super(controller, webFragment);
    }

    @Override
    public JSONObject execute(final JSONObject jsonObject) {
        super.execute(jsonObject);

        if (jsonObject != null) {
            SimpleLog.debug(TAG, jsonObject.toString());
        }

        // The activity is finished whatever the payload holds, including null.
        getActivity().finish();
        return null;
    }

    @Override
    public boolean isAutoCallJs() {
        return true;
    }

}
