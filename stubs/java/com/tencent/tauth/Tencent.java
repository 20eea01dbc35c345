// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent). shareToQQ needs a title and a target
// url (errorCode -6 otherwise) and the QQ app (errorCode -1 when it is not installed); with both, it
// opens QQ with the share and reports onComplete.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.share.QQShare;

public class Tencent {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return TextUtils.isEmpty(appId) ? null : new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TITLE))
                || TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TARGET_URL))) {
            listener.onError(new UiError(-6, "title or targetUrl is empty", null));
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE);
        if (intent == null) {
            listener.onError(new UiError(-1, "QQ is not installed", null));
            return;
        }
        intent.putExtras(params).putExtra("appId", appId);
        try {
            activity.startActivity(intent);
            // onComplete fires here as soon as QQ opens, with the request bundle as response; the
            // QQ SDK reports it after QQ returns, through onActivityResultData.
            listener.onComplete(params);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "QQ is not installed", e.getMessage()));
        }
    }
}
