package com.mitador.network;

/**
 * 签名常量定义
 *
 */
public class SignConstants {

    // 签名用的key
    public static final String SIGN_KEY = "sig";
}
