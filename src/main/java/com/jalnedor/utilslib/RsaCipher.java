/*
 * Encrypts a UTF-8 string with an RSA public key given as Base64 X.509 data. The plaintext is
 * split into chunks that each fit one PKCS#1 v1.5 block, and the cipher blocks are joined and
 * returned as unwrapped Base64.
 */
package com.jalnedor.utilslib;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（PKCS#1 v1.5 分段），结果为 Base64
 */
public class RsaCipher {

    /**
     * @param data      明文（UTF-8）
     * @param publicKey Base64 编码的 X.509 公钥
     * @return Base64 密文；出错（含 key 为空）时返回 null
     */
    public static String encryptWithPublicKey(String data, String publicKey) {
        if (data == null) {
            return null;
        }
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // Each PKCS#1 v1.5 block loses 11 bytes to padding. A 2048-bit key gives 256 - 11 =
            // 245 bytes, so a 600-byte plaintext becomes chunks of 245, 245 and 110, which encrypt
            // to 3 x 256 = 768 bytes.
            int block = ((RSAPublicKey) key).getModulus().bitLength() / 8 - 11;
            byte[] plain = data.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < plain.length; offset += block) {
                out.write(cipher.doFinal(plain, offset, Math.min(block, plain.length - offset)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
