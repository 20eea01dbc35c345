/*
 * Turns a Uri's query string into a key-to-value map.
 */
package com.jalnedor.utilslib;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 解析 Uri 的查询参数。键可为空串（"?=abc"），重复的键取最后一个值
 */
public class UriParamParser {

    public static HashMap<String, String> parse(Uri uri) {
        HashMap<String, String> params = new HashMap<>();
        // The encoded query is split before decoding, so an escaped %26 stays inside its value.
        // "a=1&b=x%26y&&c" gives a=1, b="x&y" and c="", and only the first '=' splits, so "k=a=b"
        // gives "a=b".
        String query = uri == null ? null : uri.getEncodedQuery();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            // URLDecoder also turns '+' into a space. A bad escape such as "%zz" throws
            // IllegalArgumentException, and the raw text is kept.
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
