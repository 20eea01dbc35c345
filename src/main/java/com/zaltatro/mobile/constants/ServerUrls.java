/*
 * Holds base URLs for dev, QA and production backends as plain string constants; nothing here
 * chooses among them. Most end in a slash so a path can be appended directly, and each environment
 * block lists its hosts in the same order.
 */
package com.zaltatro.mobile.constants;

public class ServerUrls {

    //-----------------------------开发环境-----------------------------//
    public static final String CARLIFE_DEV = "http://carlife-dev.vendor.example/";
    /**
     * Same address as CHEFU_TEST_BACKUP, so dev and QA reach one chefu host.
     */
    public static final String CHEFU_TEST = "http://test-chefu.vendor.example/";
    public static final String OPER_DEV = "http://operdev.vendor.example/";
    public static final String PASSPORT_DEV = "http://passport-dev.vendor.example/";
    public static final String DZT_DEV = "http://dzt-dev.vendor.example/";
    /**
     * TRADE_DEV, TRADE_TEST and PAY_PROD lack the trailing slash the others have, so paths
     * appended to them must start with one.
     */
    public static final String TRADE_DEV = "https://trade-dev.vendor.example";

    //-----------------------------QA环境-----------------------------//
    public static final String CARLIFE_TEST = "http://carlife-test.vendor.example/";
    public static final String CHEFU_TEST_BACKUP = "http://test-chefu.vendor.example/";
    public static final String OPER_TEST = "http://opertest.vendor.example/";
    public static final String PASSPORT_TEST = "http://passport-test.vendor.example/";
    public static final String DZT_TEST = "http://dzt-test.vendor.example/";
    public static final String TRADE_TEST = "https://test-trade.vendor.example";

    //-----------------------------正式环境-----------------------------//
    public static final String API_PROD = "https://api.vendor.example/";
    public static final String CHEFU_PROD = "https://chefu.vendor.example/";
    public static final String OPER_MALL_PROD = "https://opermall.vendor.example/";
    public static final String PASSPORT_PROD = "https://passport.vendor.example/";
    public static final String DZT_PROD = "http://dzt.vendor.example/";
    public static final String PAY_PROD = "https://pay.vendor.example";
}
