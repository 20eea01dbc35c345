/*
 * Formats a number as text with exactly two decimals, rounded, using the Chinese locale's number
 * symbols.
 */
package com.zaltatro.mobile.utils;

import java.util.Locale;

/**
 * 两位小数的数值文本，例如 0.3 -> "0.30"
 */
public final class DistanceFormatter {

    private DistanceFormatter() {
    }

    public static String format(double value) {
        return String.format(Locale.CHINA, "%.2f", value);
    }
}
