package com.zaltatro.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 分享平台类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PlatformType {

    /**
     * 微信好友
     */
    int WECHAT_CONTACTS = 0;

    /**
     * 微信朋友圈
     */
    int WECHAT_COMMENTS = 1;

    /**
     * QQ好友
     */
    int QQ_CONTACTS = 2;

    /**
     * 支付宝分享
     */
    int ALIPAY_SHARE = 5;

    /**
     * 短信分享
     */
    int MESSAGE = 6;
}
