/*
 * Posts a RefreshCarManagerPageEvent on the default EventBus whenever the page reports a new car,
 * so that subscribers elsewhere in the app can reload. The request body is ignored and nothing
 * goes back to the page.
 */
package com.zaltatro.mobile.webview;

import com.mitador.web.WebFragment;
import com.zaltatro.mobile.model.event.RefreshCarManagerPageEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/***
 * JS注册函数名：notifyCarAdded
 * 功能描述：页面添加车辆后通知原生刷新车辆管理页
 */
public class FuncNotifyCarAdded extends FuncBase {

    FuncNotifyCarAdded(H5ActionController h5ActionController, WebFragment webFragment) {
        super(h5ActionController, webFragment);
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        super.execute(jData);
        EventBus.getDefault().post(new RefreshCarManagerPageEvent());
        return null;
    }
}
