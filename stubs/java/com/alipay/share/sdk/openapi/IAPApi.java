// Stand-in for the Alipay share SDK (com.alipay.share.sdk.openapi.IAPApi).
package com.alipay.share.sdk.openapi;

import android.content.Intent;

public interface IAPApi {
    /** Hands a share to the Alipay app; false when it is not installed or the share is empty. */
    boolean sendReq(BaseReq req);

    /** Reads Alipay's answer from the intent it returned with and hands it to the handler. */
    boolean handleIntent(Intent intent, IAPAPIEventHandler handler);

    boolean isZFBAppInstalled();
}
