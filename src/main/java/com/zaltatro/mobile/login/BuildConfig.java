package com.zaltatro.mobile.login;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zaltatro.mobile.login";
  public static final String BUILD_TYPE = "release";
}
