/*
 * Shared response codes and default timeouts; timeouts are milliseconds, so 20 * 1000 is twenty
 * seconds.
 */
package com.mitador.network;

/**
 * 网络相关的常量定义
 */
public class NetworkConstants {
    // 成功、错误响应码
    public static final int SUCCESS_CODE = 0;
    public static final int ERROR_CODE = -800;

    // 网络超时时长
    public static final long READ_TIMEOUT = 20 * 1000;
    public static final long WRITE_TIMEOUT = 20 * 1000;
    public static final long CONNECT_TIMEOUT = 15 * 1000;
}
