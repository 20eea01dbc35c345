/*
 * Holds the device's API level, read once when the class is first loaded.
 */
package com.zaltatro.mobile.utils.wifi;

import android.os.Build;

/**
 * 当前系统 SDK 版本
 */
public class Version {
    public static final int SDK = Build.VERSION.SDK_INT;
}
