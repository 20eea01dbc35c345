/*
 * Hashes a string with MD5 and writes each of the 16 digest bytes as two hex digits from the HEX
 * table.
 */
package com.mitador.utils.digest;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private DigestUtil() {
    }

    /**
     * MD5 of the UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String md5(String content) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        // A null content throws NullPointerException here.
        byte[] digest = md.digest(content.getBytes(Charset.forName("UTF-8")));
        char[] out = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            // Masking after the shift undoes sign extension: the byte 0xAB is -85, -85 >> 4 is -6,
            // and -6 & 0xF is 10, the digit 'a'.
            out[2 * i] = HEX[(digest[i] >> 4) & 0xF];
            out[2 * i + 1] = HEX[digest[i] & 0xF];
        }
        return new String(out);
    }
}
