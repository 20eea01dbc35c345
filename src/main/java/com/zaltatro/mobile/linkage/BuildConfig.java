package com.zaltatro.mobile.linkage;

/**
 * 自动生成类，请勿编辑
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.zaltatro.mobile.linkage";
  public static final String BUILD_TYPE = "release";
}
