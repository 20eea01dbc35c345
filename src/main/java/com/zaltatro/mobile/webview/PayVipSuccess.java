/*
 * Ignores the payload and posts a RefreshMinePageEvent on the default EventBus, so every
 * subscriber to that event is notified when the page calls memberBugSuccess.
 */
package com.zaltatro.mobile.webview;

import com.mitador.web.WebFragment;
import com.zaltatro.mobile.model.event.RefreshMinePageEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/***
 * JS注册函数名：memberBugSuccess
 * 功能描述：通知刷新我的页面
 */
public class PayVipSuccess extends FuncBase {

    PayVipSuccess(H5ActionController controller, WebFragment webFragment) {
        super(controller, webFragment);
    }

    @Override
    public JSONObject execute(JSONObject jsonObject) {
        super.execute(jsonObject);

        // The event is posted even when the JSON is null.
        EventBus.getDefault().post(new RefreshMinePageEvent());
        return null;
    }
}
