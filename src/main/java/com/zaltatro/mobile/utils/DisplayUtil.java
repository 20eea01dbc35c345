/*
 * Returns the app's current display width and height in pixels as a two-element array, with the
 * width at index 0.
 */
package com.zaltatro.mobile.utils;

import android.util.DisplayMetrics;

import com.zaltatro.mobile.AppEnvironment;

/**
 * 设备工具类
 */
public class DisplayUtil {

  public static final String DEVICE_ID_KEY = "deviceId";


  /***
   * 获取屏幕尺寸
   * @return width,height
   */
  public static int[] getScreenSize() {
    DisplayMetrics displayMetrics = AppEnvironment.getAppContext().getResources().getDisplayMetrics();
    return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
  }
}
