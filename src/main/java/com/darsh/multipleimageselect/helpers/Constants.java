/*
 * Holds one shared, writable cap on how many images can be picked.
 */
package com.darsh.multipleimageselect.helpers;

public class Constants {

    /** 最多可选图片数 */
    public static int limit = 9;
}
