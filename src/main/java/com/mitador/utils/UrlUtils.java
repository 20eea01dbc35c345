/*
 * Form-style URL encoding in UTF-8, so a space becomes "+" and "a&b" becomes "a%26b".
 */
package com.mitador.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * UTF-8 URL encoding; a null value gives an empty string.
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this unencoded fallback is not expected
            // to run.
            return value;
        }
    }
}
