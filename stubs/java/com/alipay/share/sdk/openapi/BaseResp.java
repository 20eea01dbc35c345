// Stand-in for the Alipay share SDK (com.alipay.share.sdk.openapi.BaseResp): Alipay's answer;
// errCode 0 ok, -1 error, -2 cancelled, -3 send failed, -4 auth failed.
package com.alipay.share.sdk.openapi;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
}
