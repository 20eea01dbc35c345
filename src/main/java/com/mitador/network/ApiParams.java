/*
 * Fills a RequestParams from constructor arguments given in one of two shapes.
 */
package com.mitador.network;

import java.util.Map;

/**
 * 接口参数: built from one Map of parameters or from key, value pairs; signed through
 * {@link #toSignString()}.
 */
public class ApiParams extends RequestParams {

    public ApiParams(Object... args) {
        super();
        // A single Map argument copies each entry, its key turned into a string by String.valueOf,
        // so a null key becomes "null".
        if (args.length == 1 && args[0] instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) args[0]).entrySet()) {
                put(String.valueOf(entry.getKey()), entry.getValue());
            }
            return;
        }
        // Otherwise arguments alternate key and value: ("page", 1, "size", 20) puts page=1 and
        // size=20. No arguments leaves it empty, and a single non-Map argument is an odd count and
        // throws.
        if (args.length % 2 != 0) {
            throw new IllegalArgumentException("Supplied arguments must be even");
        }
        for (int i = 0; i < args.length; i += 2) {
            put(String.valueOf(args[i]), args[i + 1]);
        }
    }
}
