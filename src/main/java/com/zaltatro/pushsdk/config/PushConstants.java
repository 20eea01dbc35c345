/*
 * Constants for the push module; platform is sent as the os entry of BaseInfoModel's device info.
 */
package com.zaltatro.pushsdk.config;

public interface PushConstants {
    String platform = "Android";
    int errorCode=-1000;//异常错误码
    String signKey="YOUR_SIGN_KEY";//签名密钥
    String devUrl="http://dev.api.example/";// 域名
    String qaUrl="http://qa.api.example/"; // 域名
    String prodUrl="http://api.example/";
}
