/*
 * Detects the device maker. Oppo is checked through BrandUtils; Xiaomi and Huawei are checked by a
 * case-insensitive compare against Build.MANUFACTURER.
 */
package com.zaltatro.pushsdk.utils;

import android.os.Build;

import com.jalnedor.utilslib.BrandUtils;

/**
 * Tells which vendor ROM the device runs, to pick its push service.
 */
public class RomUtils {

    public static boolean isOppo() {
        return BrandUtils.isOppo();
    }

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
