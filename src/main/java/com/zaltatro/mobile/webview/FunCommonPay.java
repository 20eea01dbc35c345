/*
 * Web bridge handler that shows the incoming JSON as an info toast on the app context and returns
 * the base handler's result for the same data.
 */
package com.zaltatro.mobile.webview;

import com.mitador.ui.helper.ToastHelper;
import com.mitador.web.WebFragment;
import com.zaltatro.mobile.BaseApp;

import org.json.JSONObject;

public class FunCommonPay extends FuncBase {

    FunCommonPay(H5ActionController mActionController, WebFragment webFragment) {
        super(mActionController, webFragment);
    }

    @Override
    public JSONObject execute(JSONObject data) {
        super.execute(data);
        ToastHelper.showInfo(BaseApp.getAppContext(), data.toString());
        return super.execute(data);
    }

}
