/*
 * Receives the Alipay share result. On creation it hands its launch intent to the Alipay API held
 * by ShareManager, which calls back into this activity; onResp then turns the result code into a
 * toast or a log entry. It relies on registerPlatforms having created that API beforehand.
 */
package com.zaltatro.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.common.toast.ToastUtils;
import com.alipay.share.sdk.openapi.BaseReq;
import com.alipay.share.sdk.openapi.BaseResp;
import com.alipay.share.sdk.openapi.IAPAPIEventHandler;

/**
 * 支付宝回调接口
 */
public class AlipayRespBaseActivity extends Activity implements IAPAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Passing this as the handler makes the SDK deliver the parsed request or response to
        // onReq or onResp.
        ShareManager.getInstance().getAlipayApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Codes outside 0 to -4 fall to default and are ignored.
        switch (resp.errCode) {
            // 成功
            case 0:
                ToastUtils.show("支付宝分享成功");
                break;
            // 用户取消
            case -2:
                ToastUtils.show("");
                break;
            // 发送失败
            case -3:
                Log.e("tag", "分享过程中出现异常导致分享失败，可能由于网络或其他原因的失败");
                break;
            // 鉴权失败
            case -4:
                Log.e("tag", "分享鉴权失败，需要检查appId、packageId以及签名是否和注册的时候一致");
                break;
            // 一般错误
            case -1:
                Log.e("tag", "");
                break;
            default:
                break;
        }

    }
}
