/*
 * Fixed build constants for this release flavour. At startup, FLAVOR picks the environment and
 * DEBUG sets the debug flag and crash-reporting mode.
 */
package com.zaltatro.mobile;

public final class AppBuildConfig {
	public final static boolean DEBUG = false;
	public final static String PACKAGE_NAME = "com.zaltatro.mobile";
	public final static String BUILD_TYPE = "release";
	public final static String FLAVOR = "prod";
	public final static int VERSION_CODE = 145;
	public final static String VERSION_NAME = "2.6.0";
	public final static String SERVER_URL = "https://mall.example/";
}
