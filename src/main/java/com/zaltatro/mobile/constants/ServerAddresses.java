package com.zaltatro.mobile.constants;

/**
 * 服务器地址
 */
public class ServerAddresses {

    /**
     * 服务器1
     */
    public static final String SERVER_IP_1 = "203.0.113.1";

    /**
     * 服务器1端口
     */
    public static final int SERVER_PORT_1 = 9999;

    /**
     * 服务器2
     */
    public static final String SERVER_IP_2 = "203.0.113.2";

    /**
     * 服务器2端口
     */
    public static final int SERVER_PORT_2 = 9999;

    /**
     * 服务器3
     */
    public static final String SERVER_IP_3 = "203.0.113.3";

    /**
     * 服务器3端口
     */
    public static final int SERVER_PORT_3 = 9999;

}
