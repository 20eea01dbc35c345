/*
 * Converts an error code sent by the page into a native code and passes it to the fragment's
 * setProgress. Codes it does not know fall back to a default. The automatic JS callback flag is
 * turned off for this action.
 */
package com.zaltatro.mobile.webview;

import com.mitador.web.WebFragment;

import org.json.JSONObject;

/**
 * JS注册函数名：showErrorPage
 * 功能描述：显示错误页面
 */

public class FuncShowErrorPage extends FuncBase {

    private static final String TAG = "FuncShowErrorPage";

    FuncShowErrorPage(H5ActionController controller, WebFragment webFragment) {
        super(controller, webFragment);
    }

    @Override
    public JSONObject execute(final JSONObject jsonObject) {
        super.execute(jsonObject);
        if (jsonObject == null) {
            return null;
        }
        try {
            int code = convertToNativeCode(jsonObject.optInt("code"));
            webFragment.setProgress(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Traces as follows: 0 becomes -8, 2 becomes -14, and any other value, such as 1 or 5, becomes
     * -6. A missing code reads as 0 through optInt and so gives -8.
     */
    private int convertToNativeCode(int errCode) {
        int code;
        switch (errCode) {
            case 0:
                code = -8;
                break;
            case 2:
                code = -14;
                break;
            default:
                code = -6;
                break;
        }
        return code;
    }

    @Override
    public boolean isAutoCallJs() {
        return false;
    }
}
