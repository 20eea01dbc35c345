/*
 * Compares two strings by their first prefixLength characters. Null or empty input gives false.
 * For example, "ab1" and "ab2" match, while "ab" against "abc" compares the whole strings and does
 * not match.
 */
package com.jalnedor.utilslib;

import android.text.TextUtils;

/**
 * 字符串前缀比较
 */
public class StringPrefixUtils {

    static final int prefixLength = 2;

    /**
     * 判断两个字符串是否有相同的前缀；任一字符串不长于前缀长度时比较整个字符串
     */
    public static boolean hasSamePrefix(String string1, String string2){
        if (!TextUtils.isEmpty(string1) && !TextUtils.isEmpty(string2)){
            if (string1.length() > prefixLength && string2.length() > prefixLength) {
                return TextUtils.equals(string1.substring(0, prefixLength), string2.substring(0, prefixLength));
            }else {
                return TextUtils.equals(string1, string2);
            }
        }else{
            return false;
        }
    }
}
