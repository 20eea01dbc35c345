/*
 * Fixed settings for the push SDK build. ApiConfig falls back to BASE_URL when no local server
 * property is set.
 */
package com.zaltatro.pushsdk;

public final class PushConfig {
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String BASE_URL = "https://push.example/";
    public static final Integer MAX_RETRY = 3;
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.zaltatro.pushsdk";
}
