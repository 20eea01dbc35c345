/*
 * Fixed build constants: release build type, debugging off, and the application id.
 */
package com.zaltatro.mobile.carlife;

public final class AppConstants {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.zaltatro.mobile.carlife";

  public static final String BUILD_TYPE = "release";
}
