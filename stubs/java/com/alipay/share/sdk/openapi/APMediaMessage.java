// Stand-in for the Alipay share SDK (com.alipay.share.sdk.openapi.APMediaMessage): what is shared.
package com.alipay.share.sdk.openapi;

public class APMediaMessage {
    public APWebPageObject mediaObject;
    public String title;
    public String description;
    public String thumbUrl;
}
