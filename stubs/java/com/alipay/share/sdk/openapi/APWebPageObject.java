// Stand-in for the Alipay share SDK (com.alipay.share.sdk.openapi.APWebPageObject): a shared link.
package com.alipay.share.sdk.openapi;

public class APWebPageObject {
    public String webpageUrl;
}
