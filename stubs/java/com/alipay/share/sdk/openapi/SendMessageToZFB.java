// Stand-in for the Alipay share SDK (com.alipay.share.sdk.openapi.SendMessageToZFB): the share
// request.
package com.alipay.share.sdk.openapi;

public final class SendMessageToZFB {

    private SendMessageToZFB() {
    }

    public static class Req extends BaseReq {
        public APMediaMessage message;
    }
}
