/*
 * Converts text to lowercase ASCII through one lazily built ICU Transliterator chain, then removes
 * all spaces from the result.
 */
package com.jalnedor.py4j.utils;

import android.content.Context;
import android.icu.text.Transliterator;

/**
 * 汉字转拼音（无声调、无空格，小写）；非汉字原样保留
 */
public class PinyinHelper {

    private static final PinyinHelper INSTANCE = new PinyinHelper();

    private Transliterator transliterator;

    public static PinyinHelper getInstance() {
        return INSTANCE;
    }

    /** 预先加载转换表 */
    public synchronized void init(Context context) {
        if (transliterator == null) {
            // Built once under the instance lock; toPinyin calls init every time, so later calls
            // reuse the same transliterator.
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
    }

    public static String toPinyin(String text) {
        if (text == null) {
            // null gives an empty string rather than an exception.
            return "";
        }
        INSTANCE.init(null);
        return INSTANCE.transliterator.transliterate(text).replace(" ", "");
    }
}
