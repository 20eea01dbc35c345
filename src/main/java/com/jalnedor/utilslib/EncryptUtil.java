package com.jalnedor.utilslib;

/**
 * 登录密码加密：用应用公钥 RSA 加密
 */
public class EncryptUtil {

    public static String encrypt(String text) {
        return RsaCipher.encryptWithPublicKey(text, null);
    }
}
