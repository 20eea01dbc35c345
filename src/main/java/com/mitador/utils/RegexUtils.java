/*
 * Whole-input regex test, so a part match such as "ab" inside "xaby" gives false; the pattern is
 * compiled again on every call.
 */
package com.mitador.utils;

import java.util.regex.Pattern;

public final class RegexUtils {

    private RegexUtils() {
    }

    /**
     * True when the whole input matches; a null input never matches.
     */
    public static boolean matches(String regex, CharSequence input) {
        return input != null && Pattern.matches(regex, input);
    }
}
