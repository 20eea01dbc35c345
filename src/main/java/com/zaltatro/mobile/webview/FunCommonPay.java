package com.zaltatro.mobile.webview;

import com.mitador.ui.helper.ToastHelper;
import com.mitador.web.CustomWebView;
import com.zaltatro.mobile.BaseApp;

import org.json.JSONObject;

public class FunCommonPay extends FuncBase {

    FunCommonPay(H5ActionController mActionController, CustomWebView customWebView) {
        super(mActionController, customWebView);
    }

    @Override
    public JSONObject execute(JSONObject data) {
        super.execute(data);
        ToastHelper.showToast(BaseApp.getAppContext(), data.toString());
        return super.execute(data);
    }

}
