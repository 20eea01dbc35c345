/*
 * Source-only annotation holding int push-content codes: text 0, image 1, URL 2, QR code 3.
 */
package com.zaltatro.mobile.constants.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PushType {
    int TYPE_TEXT = 0;
    int TYPE_IMAGE = 1;
    int TYPE_URL = 2;
    int TYPE_QRCODE = 3;
}
