package com.zaltatro.mobile.common;

/**
 * 构建信息常量
 */
public final class BuildInfo
{
    /**
     * 构建类型
     */
    public static final String BUILD_TYPE = "release";
    /**
     * 是否是DEBUG版本
     */
    public static final boolean IS_DEBUG = false;
    /**
     * 包名
     */
    public static final String PACKAGE_NAME = "com.zaltatro.mobile.common";
}
