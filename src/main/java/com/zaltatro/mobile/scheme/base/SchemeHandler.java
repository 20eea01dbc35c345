/*
 * Contract that SchemeRouter instantiates on every dispatch; uri receives the routed path.
 */
package com.zaltatro.mobile.scheme.base;

import android.content.Context;

import java.util.Map;

public interface SchemeHandler {
    void handle(Context context, String uri, Map<String, String> params);
}
