/*
 * Uppercases the string HashUtils.hash returns for the text's UTF-8 bytes; a null text throws at
 * getBytes.
 */
package com.jalnedor.utilslib;

import java.nio.charset.StandardCharsets;

public class SignUtil {

    /** 签名：MD5 大写十六进制 */
    public static String sign(String text) {
        return HashUtils.hash(text.getBytes(StandardCharsets.UTF_8)).toUpperCase();
    }
}
