/*
 * Contract for a native handler that the bridge calls with the page's params.
 */
package com.mitador.web.jsbridge.handlers;

import org.json.JSONObject;

public interface JsFunction {

    /**
     * 是否自动调用JS回调
     */
    boolean isAutoCallJs();

    void setAutoCallJs(boolean autoCallJs);

    /**
     * 直接执行方法
     */
    JSONObject execute(JSONObject data);
}
