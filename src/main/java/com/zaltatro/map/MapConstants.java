/*
 * Compile-time build values for the map module: application id, build type, debug flag, suffix,
 * version code and version name.
 */
package com.zaltatro.map;

/**
 * 构建配置常量
 */
public final class MapConstants {
  // Fields from build type: release
  public static final String APPLICATION_ID = "com.zaltatro.map";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String SUFFIX = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.1.0.5";
}
