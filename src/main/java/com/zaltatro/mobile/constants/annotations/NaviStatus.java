/*
 * Lists int map view modes, 0 for 2D, 1 for 3D and 2 for north-up, retained only in source.
 */
package com.zaltatro.mobile.constants.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface NaviStatus
{
    /**
     * 2D地图
     */
    int TYPE_2D = 0;

    /**
     * 3D地图
     */
    int TYPE_3D = 1;

    /**
     * 正北朝上地图
     */
    int TYPE_NORTH = 2;
}
