/*
 * Compile-time constants holding the library's debug flag, build type and package name.
 */
package com.jalnedor.utilslib;

/**
 * 应用配置
 */
public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.jalnedor.utilslib";

}
