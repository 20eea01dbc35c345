/*
 * Base Activity for receiving WeChat SDK callbacks: each launch or new intent is handed to the
 * shared IWXAPI, which then calls onReq or onResp on this activity.
 */
package com.zaltatro.wxbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public abstract class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatchIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dispatchIntent(intent);
    }

    /**
     * setIntent keeps getIntent in line with the latest delivery. WXConfig's app id must be set
     * before the api is first created, because the cached instance is reused with whatever
     * signature flag the first createApi call gave it.
     */
    private void dispatchIntent(Intent intent) {
        setIntent(intent);
        WXApiManager.getInstance().createApi(this, WXConfig.getInstance().getAppId(), true).handleIntent(intent, this);
    }

    /**
     * Empty here; a subclass overrides onReq and onResp to act on what the SDK delivers.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
    }
}
