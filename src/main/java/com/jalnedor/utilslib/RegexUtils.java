/*
 * Whole-input regex test: the pattern is compiled on every call, and a null input returns false.
 */
package com.jalnedor.utilslib;

import java.util.regex.Pattern;

public class RegexUtils {

    /** input 整体匹配 regex */
    public static boolean matches(String regex, CharSequence input) {
        return input != null && Pattern.matches(regex, input);
    }
}
