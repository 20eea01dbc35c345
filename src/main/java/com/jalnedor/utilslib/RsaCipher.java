package com.jalnedor.utilslib;

import android.text.TextUtils;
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

    /** 应用的公钥（X.509，Base64），调用方传空 key 时使用 */
    private static final String APP_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCwSxZNGss3zQcuKVmqg3x/7J/gp91YGLN6eDRFVX8VvSF/vjWMserfk6yAT4J4kDTonT1o2XQr3xK8HBWDQb5B0NOupDLj847pQ/Y1vnF7yolWQsByzSNoQ5bwgQ5etQupH8qs5/a8ijTOY5lxDRDpVBJaEvvSwf3xg6UlAWd4UQIDAQAB";

    /**
     * @param data      明文（UTF-8）
     * @param publicKey Base64 编码的 X.509 公钥；为空时用应用公钥
     * @return Base64 密文；出错时返回 null
     */
    public static String encryptWithPublicKey(String data, String publicKey) {
        if (data == null) {
            return null;
        }
        try {
            byte[] keyBytes = Base64.decode(TextUtils.isEmpty(publicKey) ? APP_PUBLIC_KEY : publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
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
