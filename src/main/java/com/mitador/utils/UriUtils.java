/*
 * Turns a hierarchical Uri's query into an ordered map from parameter name to value.
 */
package com.mitador.utils;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UriUtils {

    private UriUtils() {
    }

    /**
     * The query parameters in order; for a repeated name the first value. Empty for a null or
     * opaque URI.
     */
    public static Map<String, String> getQueryParameters(Uri uri) {
        // Insertion order follows first appearance, so the query "?a=1&b=2&a=3" gives {a=1, b=2}.
        Map<String, String> params = new LinkedHashMap<>();
        if (uri == null || uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
