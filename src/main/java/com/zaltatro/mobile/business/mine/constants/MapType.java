/*
 * Source-only annotation whose int fields serve as codes 1 to 3 for three map providers.
 */
package com.zaltatro.mobile.business.mine.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MapType {
	int BAIDU_MAP = 1;
	int AMAP = 2;
    int TENCENT_MAP = 3;
}
