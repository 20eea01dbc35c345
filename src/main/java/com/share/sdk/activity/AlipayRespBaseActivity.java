/*
 * Receives Alipay share results. When the activity is created, its launching intent goes to the
 * Alipay API held by ShareManager. That API then calls back onReq or onResp here, and only onResp
 * acts, by logging or showing a toast.
 */
package com.share.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.alipay.share.sdk.openapi.BaseReq;
import com.alipay.share.sdk.openapi.BaseResp;
import com.alipay.share.sdk.openapi.IAPAPIEventHandler;
import com.share.sdk.ShareManager;

/**
 * 处理支付宝分享结果Activity基类
 */

public class AlipayRespBaseActivity extends Activity implements IAPAPIEventHandler {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        // Registers this activity as the handler that gets the onReq and onResp callbacks for this
        // intent.
        ShareManager.getAlipayApi().handleIntent(intent,this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Codes -4, -3 and -1 are only logged, -2 and 0 show a short toast, and any other code is
        // ignored.
        switch (resp.errCode){
            case -4:
                Log.e("tag","分享鉴权失败，需要检查appId、packageId以及签名是否和注册的时候一致");
                break;
            case -3:
                Log.e("tag","分享过程中出现异常导致分享失败，可能由于网络或其他原因的失败");
                break;
            case -2:
                Toast.makeText(AlipayRespBaseActivity.this,"分享取消",Toast.LENGTH_SHORT).show();
                break;
            case -1:
                Log.e("tag","分享参数错误");
                break;
            case 0:
                Toast.makeText(AlipayRespBaseActivity.this,"支付宝分享成功",Toast.LENGTH_SHORT).show();
                break;
        }

    }
}
