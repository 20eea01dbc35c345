package com.zaltatro.mobile.bizmarket;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zaltatro.mobile.bizmarket";
  public static final String BUILD_TYPE = "release";
}
