/*
 * Reports device traits from android.os.Build: a case-insensitive manufacturer match and a
 * case-sensitive device-name prefix check. It also exposes a fixed 640 by 480 reference size.
 */
package com.jalnedor.utilslib;

import android.os.Build;

/**
 * 设备辅助信息
 */
public class DeviceUtils {
    private static final String samsungManufacturer = "samsung";
    private static final String d2Device = "d2";
    public static final Integer referenceWidth = 640;
    public static final Integer referenceHeight = 480;

    public static boolean isSamsung() {
        return samsungManufacturer.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isD2Device() {
        return Build.DEVICE.startsWith(d2Device);
    }
}
