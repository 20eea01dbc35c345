/*
 * Receives responses from the WeChat open SDK through WXCallbackActivity and closes itself at
 * once, since it shows nothing of its own.
 */
package com.zaltatro.mobile.wxapi;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zaltatro.mobile.model.event.WeChatCodeEvent;
import com.zaltatro.wxbase.WXCallbackActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * The screen WeChat answers to (login and share). An authorised login hands its code to the login
 * screen, which signs in with it.
 */
public class WXEntryActivity extends WXCallbackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish runs straight after super.onCreate, so the screen never stays up.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only a successful SendAuth response is forwarded, as a WeChatCodeEvent on the default
        // EventBus. Share responses and failed or cancelled logins are ignored here.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new WeChatCodeEvent(((SendAuth.Resp) baseResp).code));
        }
    }
}
