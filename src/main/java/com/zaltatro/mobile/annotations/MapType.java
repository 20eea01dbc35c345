/*
 * Source-retained int codes 1, 2 and 3, one for each map provider the type lists.
 */
package com.zaltatro.mobile.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 地图类型：百度地图、高德地图与腾讯地图
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MapType {

    int BAIDU_MAP = 1;

    int AMAP = 2;

    int TENCENT_MAP = 3;
}
