/*
 * Non-instantiable GsonUtil subclass that offers its static helpers under this name and adds
 * parseList, which forwards to fromJsonList.
 */
package com.mitador.network.utils;

import java.util.List;

/**
 * The Gson helpers under the names the pages use: null in, null out, and null on a parse error.
 */
public final class JsonUtils extends GsonUtil {

    private JsonUtils() {
    }

    public static <T> List<T> parseList(String json, Class<T> cls) {
        return fromJsonList(json, cls);
    }
}
