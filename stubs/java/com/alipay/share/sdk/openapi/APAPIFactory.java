// Stand-in for the Alipay share SDK (com.alipay.share.sdk.openapi.APAPIFactory): the API object
// talks to the Alipay app through intents. A share opens the app with the link, title, description
// and transaction; its answer comes back as extras errCode/errStr/transaction, which handleIntent
// turns into a BaseResp.
package com.alipay.share.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public final class APAPIFactory {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    static final String EXTRA_ERR_CODE = "errCode";
    static final String EXTRA_ERR_STR = "errStr";
    static final String EXTRA_TRANSACTION = "transaction";

    private APAPIFactory() {
    }

    public static IAPApi createZFBApi(final Context context, final String appId, boolean checkSignature) {
        final Context app = context.getApplicationContext();
        return new IAPApi() {
            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof SendMessageToZFB.Req)) {
                    return false;
                }
                APMediaMessage message = ((SendMessageToZFB.Req) req).message;
                Intent intent = app.getPackageManager().getLaunchIntentForPackage(ALIPAY_PACKAGE);
                if (intent == null || message == null || message.mediaObject == null) {
                    return false;
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("appId", appId)
                        .putExtra("webpageUrl", message.mediaObject.webpageUrl)
                        .putExtra("title", message.title)
                        .putExtra("description", message.description)
                        .putExtra("thumbUrl", message.thumbUrl)
                        .putExtra(EXTRA_TRANSACTION, req.transaction);
                try {
                    app.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IAPAPIEventHandler handler) {
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean isZFBAppInstalled() {
                return app.getPackageManager().getLaunchIntentForPackage(ALIPAY_PACKAGE) != null;
            }
        };
    }
}
