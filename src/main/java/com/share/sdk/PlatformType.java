/*
 * Source-retained annotation type whose int constants, 0 through 6, name share targets; the
 * constants are compile-time values, so the annotation itself is absent at runtime.
 */
package com.share.sdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PlatformType{
    /**
     * 微信联系人(微信好友)
     */
    int WECHAT_CONTACTS = 0;
    /**
     * 微信评论(微信朋友圈)
     */
    int WECHAT_COMMENTS = 1;
    /**
     * qq联系人(qq好友)
     */
    int QQ_CONTACTS = 2;
    /**
     * qq空间
     */
    int QQ_ZONE = 3;
    /**
     * 新浪微博
     */
    int SINA_WEINO = 4;
    /**
     * 支付宝
     */
    int ALIPAY_SHARE = 5;
    /**
     * 短信
     */
    int MESSAGE = 6;
}
