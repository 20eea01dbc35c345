package com.zaltatro.mobile.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 消息内容类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PushType {

    /**
     * 文本
     */
    int TYPE_TEXT = 0;

    /**
     * 图片
     */
    int TYPE_IMAGE = 1;

    /**
     * url
     */
    int TYPE_URL = 2;

    /**
     * 二维码
     */
    int TYPE_QRCODE = 3;

}
