/*
 * Lists the phone-maker pay wallets, each with a display name and a two-digit type code, and maps
 * a type code back to its constant.
 */
package com.zaltatro.payment.union;

import android.text.TextUtils;

public enum AndroidPay {
    samsung("Samsung Pay", "02"),
    huawei("Huawei Pay", "04"),
    meizu("Meizu Pay", "27"),
    le("Le Pay", "30"),
    zte("ZTE Pay", "21"),
    mi("Mi Pay", "25"),
    vivo("vivo Pay", "33"),
    smartisan("Smartisan Pay", "32");

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * This field differs from Enum.name(): name() gives the constant's identifier, such as
     * "samsung", while getName() gives the display name, such as "Samsung Pay".
     */
    public String name;
    public String type;

    AndroidPay(String name, String type) {
        this.name = name;
        this.type = type;
    }

    /**
     * Scans values() in declaration order. Every constant has a non-null type, so a null or
     * unknown code such as "99" matches nothing and returns null.
     */
    public static AndroidPay findByType(String pType) {
        for (AndroidPay pay : AndroidPay.values()) {
            if (TextUtils.equals(pay.getType(), pType)) {
                return pay;
            }
        }
        return null;
    }
}
