/*
 * Receives WeChat share callbacks. A fresh launch and a new intent sent to an existing instance
 * both go through processIntent, which passes the intent to ShareManager's WeChat API with this
 * activity as handler. Both handler methods are empty.
 */
package com.share.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.share.sdk.ShareManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信分享结果回调
 */
public class WXCallbackActivity extends Activity implements IWXAPIEventHandler{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        processIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent);
    }

    private void processIntent(Intent intent) {
        // Stores the newest intent so that later getIntent calls return it, not the intent that
        // first created the activity.
        setIntent(intent);
        //并调用 IWXAPI 的 handleIntent 方法，然后通过 IWXAPIEventHandler 接收微信发送的请求和响应。
        ShareManager.getWxApi().handleIntent(intent,this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }
}
