/*
 * Build-time flags for the license module: debug off, an empty channel, and the release build
 * type.
 */
package com.zaltatro.mobile.license;

public final class LicenseConstants {
    public final static boolean DEBUG = false;
    public final static String CHANNEL = "";
    public final static String BUILD_TYPE = "release";
}
