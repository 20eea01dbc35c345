/*
 * Plain static string transforms with no shared state; each one handles null or empty input
 * itself.
 */
package com.jalnedor.utilslib;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 展示和上报前的取值：空值替换、数值格式化、姓名和证件号打码
 */
public class PrivacyMasker {

    /** 至多两位小数 */
    public static String format(double value) {
        // Locale.US fixes the dot as the decimal separator. Trailing zeros are dropped and
        // DecimalFormat's default half-even rounding applies, so 3.14159 gives 3.14 and 2.0 gives
        // 2.
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    public static String mask(float value) {
        // The float is widened to double before formatting.
        return format(value);
    }

    public static String mask(String value, String defaultValue) {
        return defaultIfEmpty(value, defaultValue);
    }

    /** value 为 null 时返回 defaultValue */
    public static String valueOrDefault(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }

    /** value 为 null 或空串时返回 defaultValue */
    public static String defaultIfEmpty(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /** 保留姓氏，其余为 * */
    public static String maskName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // For example, a three-character name keeps its first character, followed by two
        // asterisks.
        StringBuilder sb = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    /** 保留前 3 位和后 4 位，其余为 * */
    public static String maskIdNum(String idNum) {
        if (TextUtils.isEmpty(idNum)) {
            return "";
        }
        // Seven characters or fewer are returned unmasked, since keeping 3 plus 4 would leave
        // nothing to hide.
        if (idNum.length() <= 7) {
            return idNum;
        }
        StringBuilder sb = new StringBuilder(idNum.substring(0, 3));
        // For example, 18 characters keep 3, mask 11 and keep 4; 8 characters get a single
        // asterisk.
        for (int i = 3; i < idNum.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(idNum.substring(idNum.length() - 4)).toString();
    }
}
