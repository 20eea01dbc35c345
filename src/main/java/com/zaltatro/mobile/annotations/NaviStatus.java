/*
 * Source-retained int codes 0, 1 and 2 for navigation view states; the annotation declares no
 * elements.
 */
package com.zaltatro.mobile.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface NaviStatus {

    /**
     * 2D全览状态
     */
    int TYPE_2D = 0;

    /**
     * 3D单车状态
     */
    int TYPE_3D = 1;

    /**
     * 车头朝上状态
     */
    int TYPE_NORTH = 2;

}
