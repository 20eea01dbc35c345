package com.zaltatro.mobile.api;

/**
 * 所有API常量配置
 * 注意：放在public interface内部的所有字段自动为public static final，如果在public interface外部定义，需手动置为public static final
 */
public interface ApiConstants {

    /**
     * 签名盐
     */
    String SALT = "YOUR_SALT";

    /**
     * 平台
     */
    String PLATFORM = "Android";

    /**
     * 标识符
     */
    String ENABLED_FLAG = "1";
}
