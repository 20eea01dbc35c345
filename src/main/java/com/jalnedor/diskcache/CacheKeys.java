/*
 * Turns any string into a 32-character lowercase hex MD5 key. Each byte becomes two digits, e.g.
 * 0x0A becomes 0 then a, so leading zeros are kept.
 */
package com.jalnedor.diskcache;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 缓存键：任意字符串转成 DiskLruCache 接受的键（32 位小写十六进制 MD5）
 */
public class CacheKeys {

    public static String hashKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The fallback key is the decimal String.hashCode, not the 32-character form.
            return String.valueOf(key.hashCode());
        }
    }
}
