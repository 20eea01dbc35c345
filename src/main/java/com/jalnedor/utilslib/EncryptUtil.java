/*
 * Encrypts text with an embedded public key through RsaCipher.
 */
package com.jalnedor.utilslib;

/**
 * 登录密码加密：用应用公钥 RSA 加密（私钥只在服务端）
 */
public class EncryptUtil {

    /** 应用的公钥（X.509，Base64） */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDKfKSfmYecfICmdnAcnu7JoLOqSiULQdK/SglkFtEzfC1JqMj2C8l6QW2b91Fpde36jJkDipMX1FlKvl1l+G9302+qXK5u14hkdAyGD6w40NKQVYSxQgZQsS1hMIyv+qbkgSuFuOq2/glNdVBXVp1ZkC35K1CSbQSX9xnb39xzUwIDAQAB";

    public static String encrypt(String text) {
        // Returns whatever RsaCipher.encryptWithPublicKey returns for the text and this key.
        return RsaCipher.encryptWithPublicKey(text, PUBLIC_KEY);
    }
}
